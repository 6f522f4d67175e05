/*
 * Single Float amount total, null until a caller sets it.
 */
package com.crm.rely.backend.core.dto.ib.balance;

import lombok.Data;

/**
 * 代理余额报表合计
 */
@Data
public class AgentBalanceReportSumDto {
    private Float amount;
}

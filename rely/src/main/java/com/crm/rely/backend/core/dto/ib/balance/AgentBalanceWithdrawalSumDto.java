/*
 * Holds one Float amount, and Lombok @Data supplies its accessors.
 */
package com.crm.rely.backend.core.dto.ib.balance;

import lombok.Data;

/**
 * 代理余额出金报表合计
 */
@Data
public class AgentBalanceWithdrawalSumDto {
    private Float amount;
}

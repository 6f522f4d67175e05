/*
 * Single Float balance, null until a caller sets it.
 */
package com.crm.rely.backend.core.dto.ib.balance;

import lombok.Data;

/**
 * 代理余额转账表单数据
 */
@Data
public class AgentBalanceTransferDataDto {
    private Float balance;
}

package com.crm.rely.backend.core.dto.ib.balance;

import lombok.Data;

/**
 * 代理余额出金报表
 */
@Data
public class AgentBalanceWithdrawalDto {
    private Integer balanceType;
    private String balanceTypeName;
    private Float amount;
}

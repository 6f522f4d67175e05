package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 代理余额出金报表
 */
@Data
public class AgentBalanceWithdrawalView {
    private Integer balanceType;
    private Float amount;
}

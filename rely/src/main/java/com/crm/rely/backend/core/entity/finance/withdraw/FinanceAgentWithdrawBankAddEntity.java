/*
 * Bank withdrawal request: agent id, BigDecimal amount, and bank name, account number and account
 * holder name.
 */
package com.crm.rely.backend.core.entity.finance.withdraw;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 代理银行提现申请
 */
@Data
public class FinanceAgentWithdrawBankAddEntity {
    private Long agentId;
    private BigDecimal amount;
    private String bankName;
    private String bankAccount;
    private String accountName;
}

package com.crm.rely.backend.core.entity.finance.withdraw;

import lombok.Data;

/**
 * 代理银行提现申请
 */
@Data
public class FinanceAgentWithdrawBankAddEntity {
    private Long agentId;
}

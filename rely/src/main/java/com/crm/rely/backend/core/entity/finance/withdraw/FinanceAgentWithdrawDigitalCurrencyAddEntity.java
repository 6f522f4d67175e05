package com.crm.rely.backend.core.entity.finance.withdraw;

import lombok.Data;

/**
 * 代理数字货币提现申请
 */
@Data
public class FinanceAgentWithdrawDigitalCurrencyAddEntity {
    private Long agentId;
}

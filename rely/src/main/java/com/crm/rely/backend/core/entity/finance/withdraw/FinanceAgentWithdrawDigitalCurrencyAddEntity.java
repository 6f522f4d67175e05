/*
 * Digital currency withdrawal request: agent id, BigDecimal amount, currency code and destination
 * address.
 */
package com.crm.rely.backend.core.entity.finance.withdraw;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 代理数字货币提现申请
 */
@Data
public class FinanceAgentWithdrawDigitalCurrencyAddEntity {
    private Long agentId;
    private BigDecimal amount;
    private String currency;
    private String address;
}

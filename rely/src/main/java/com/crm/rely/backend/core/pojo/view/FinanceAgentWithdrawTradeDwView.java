/*
 * Withdrawal row whose amount is a BigDecimal, so the Lombok-generated equals treats 1.0 and 1.00
 * as different values.
 */
package com.crm.rely.backend.core.pojo.view;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 代理佣金出金
 */
@Data
public class FinanceAgentWithdrawTradeDwView {
    private String serial;
    private BigDecimal amount;
    private Date callbackTime;
    private Long agentId;
    private String idStamp;
    private Long salesId;
}

/*
 * A plain Lombok holder for the totals of account daily summaries. It carries a count with
 * BigDecimal balance, credit, equity and floating, and Float totals for deposits, volume, rebates,
 * storage and profit.
 */
package com.crm.rely.backend.core.pojo.view;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 账户日汇总合计
 */
@Data
public class AccountDailySummarySumView {
    private Integer count;
    private BigDecimal balance;
    private BigDecimal credit;
    private BigDecimal equity;
    private BigDecimal floating;

    /**
     * 空汇总: 数量与金额均为0
     */
    public static AccountDailySummarySumView getInstance() {
        AccountDailySummarySumView view = new AccountDailySummarySumView();
        view.setCount(0);
        view.setBalance(BigDecimal.ZERO);
        view.setCredit(BigDecimal.ZERO);
        view.setEquity(BigDecimal.ZERO);
        view.setFloating(BigDecimal.ZERO);
        return view;
    }
    /**
     * These Float fields are declared after getInstance but are still instance fields; getInstance
     * does not set them, so in its result they start null.
     */
    private Float deposit;
    private Float withdrawal;
    private Float netDeposit;
    private Float sumCredit;
    private Float volume;
    private Float rebate;
    private Float commission;
    private Float hidden;
    private Float sumRebate;
    private Float storage;
    private Float profit;
}

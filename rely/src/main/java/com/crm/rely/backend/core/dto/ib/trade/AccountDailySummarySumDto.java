/*
 * Totals row for the daily account summary, with snapshot amounts as BigDecimal and flow amounts
 * as Float. There is no factory, so every field starts null and must be set before it is unboxed
 * or added to.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 账户每日汇总报表合计
 */
@Data
public class AccountDailySummarySumDto {
    private BigDecimal balance;
    private BigDecimal credit;
    private BigDecimal equity;
    private BigDecimal floating;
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

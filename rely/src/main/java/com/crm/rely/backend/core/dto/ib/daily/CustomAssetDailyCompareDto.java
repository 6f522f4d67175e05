/*
 * For each of balance, equity, deposit and withdrawal amount it holds the current total, the
 * previous total and a growth rate, all BigDecimal, alongside summaryDate and previousSummaryDate.
 * The rates are stored here, not computed.
 */
package com.crm.rely.backend.core.dto.ib.daily;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 客户资产日对比 (当日与前一日)
 */
@Data
public class CustomAssetDailyCompareDto {
    private Long cId;
    private Date summaryDate;
    private Date previousSummaryDate;
    private BigDecimal totalBalance;
    private BigDecimal previousTotalBalance;
    private BigDecimal totalBalanceGrowthRate;
    private BigDecimal totalEquity;
    private BigDecimal previousTotalEquity;
    private BigDecimal totalEquityGrowthRate;
    private BigDecimal totalDepositAmount;
    private BigDecimal previousTotalDepositAmount;
    private BigDecimal totalDepositAmountGrowthRate;
    private BigDecimal totalWithdrawalAmount;
    private BigDecimal previousTotalWithdrawalAmount;
    private BigDecimal totalWithdrawalAmountGrowthRate;
}

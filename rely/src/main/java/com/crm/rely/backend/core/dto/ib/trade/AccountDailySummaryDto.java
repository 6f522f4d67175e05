/*
 * Holds one account's row for one summaryDate: ownership ids, money-flow figures, and a snapshot
 * of balance, equity and margin. The flow figures are Float while balance, equity and margin are
 * BigDecimal, so any arithmetic that mixes them needs an explicit conversion. marginLevel and
 * regDate are kept as text.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 账户每日汇总报表
 */
@Data
public class AccountDailySummaryDto {
    private Long id;
    private Long login;
    private Long agentId;
    private Long salesId;
    private Long cId;
    private String platform;
    private String customName;
    private Date summaryDate;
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
    private String ibNo;
    private BigDecimal balance;
    private Long groupType;
    private String groupTypeName;
    private BigDecimal equity;
    private BigDecimal margin;
    private String marginLevel;
    private String regDate;

    /**
     * Returns a fresh instance with every field null; unlike the Sum factories, nothing here is
     * set to zero.
     */
    public static AccountDailySummaryDto getInstance() {
        return new AccountDailySummaryDto();
    }
}

/*
 * A plain Lombok holder for one account's summary on a summaryDate: owner ids, platform and names,
 * the Float flows (deposit, withdrawal, credit, volume, rebates, storage, profit), BigDecimal
 * balance, equity and margin, plus groupType and regDate.
 */
package com.crm.rely.backend.core.pojo.view;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 账户日汇总
 */
@Data
public class AccountDailySummaryView {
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
    private BigDecimal equity;
    private BigDecimal margin;
    private Date regDate;
}

/*
 * Row of account_daily_summary keyed by login and summaryDate, carrying the agent, sales, cId,
 * platform and customName references plus eleven Float money and volume totals.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 账户每日汇总
 */
@Data
@Entity
@Table(name = "account_daily_summary")
public class AccountDailySummaryTable extends BaseTable {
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

    /**
     * 金额字段都为 0 的新实例, 供逐行累加
     */
    public static AccountDailySummaryTable getInstance() {
        // Only the eleven Float totals are zeroed; the ids, platform, customName and summaryDate
        // stay null. Without the zeroes, an addition such as getDeposit() + amount on a fresh
        // instance would throw NullPointerException when unboxing.
        AccountDailySummaryTable table = new AccountDailySummaryTable();
        table.setDeposit(0f);
        table.setWithdrawal(0f);
        table.setNetDeposit(0f);
        table.setSumCredit(0f);
        table.setVolume(0f);
        table.setRebate(0f);
        table.setCommission(0f);
        table.setHidden(0f);
        table.setSumRebate(0f);
        table.setStorage(0f);
        table.setProfit(0f);
        return table;
    }
}

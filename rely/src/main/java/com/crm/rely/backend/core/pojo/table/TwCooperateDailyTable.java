/*
 * Maps one summary row per agent for a period that summaryType, summaryDate, startDate and endDate
 * describe. It holds Float totals for profit, rebates, fees and the final result, and getInstance
 * yields a row whose totals can be added to.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 台湾合作代理日报/周报
 */
@Data
@Entity
@Table(name = "tw_cooperate_daily")
public class TwCooperateDailyTable extends BaseTable {
    private Long agentId;
    private String ibNo;
    private Integer summaryType;
    private Date summaryDate;
    private Date startDate;
    private Date endDate;
    private Integer status;
    private Float totalProfit;
    private Float negativeProfit;
    private Float settlementPl;
    private Float rebate;
    private Float commission;
    private Float hidden;
    private Float sumRebate;
    private Float ptc;
    private Float depositFee;
    private Float withdrawalFee;
    private Float depositComment;
    private Float dba;
    private Float assBase;
    private Float finalProfit;
    /**
     * getInstance does not zero assRatio, nor status or the dates, so these stay null until set.
     */
    private Float assRatio;
    private Date addTime;

    /**
     * 金额字段都为 0 的新实例, 供逐项累加
     */
    public static TwCooperateDailyTable getInstance() {
        TwCooperateDailyTable table = new TwCooperateDailyTable();
        // Fourteen Float totals, totalProfit through finalProfit, are set to 0f, so adding onto
        // them cannot fail on a null unboxing.
        table.setTotalProfit(0f);
        table.setNegativeProfit(0f);
        table.setSettlementPl(0f);
        table.setRebate(0f);
        table.setCommission(0f);
        table.setHidden(0f);
        table.setSumRebate(0f);
        table.setPtc(0f);
        table.setDepositFee(0f);
        table.setWithdrawalFee(0f);
        table.setDepositComment(0f);
        table.setDba(0f);
        table.setAssBase(0f);
        table.setFinalProfit(0f);
        return table;
    }
}

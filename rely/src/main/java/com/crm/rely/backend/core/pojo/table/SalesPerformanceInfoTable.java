/*
 * Maps one dated report row per sales person. It pairs the actuals (pure and total deposit, the
 * team figures, fresh agent and customer counts) with the matching goals, whose names follow
 * SalesPerformanceConfigTable. getInstance gives a row whose actuals can be added to straight
 * away.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售业绩日报
 */
@Data
@Entity
@Table(name = "sales_performance_info")
public class SalesPerformanceInfoTable extends BaseTable {
    private Long salesId;
    private String salesNo;
    private Integer salesType;
    private String salesName;
    private Float pureDeposit;
    private Float totalDeposit;
    private Float teamPureDeposit;
    private Float teamTotalDeposit;
    private Integer freshAgentAmount;
    private Integer freshCustomAmount;
    private String stamp;
    private Date reportDate;
    /**
     * getInstance does not zero the *Goal fields, so they stay null until values are copied in.
     */
    private Float pureDepositGoal;
    private Float totalDepositGoal;
    private Float teamPureDepositGoal;
    private Float teamTotalDepositGoal;
    private Integer freshAgentAmountGoal;
    private Integer freshCustomAmountGoal;
    private Date addTime;

    /**
     * 金额字段都为 0 的新实例, 供逐项累加
     */
    public static SalesPerformanceInfoTable getInstance() {
        SalesPerformanceInfoTable table = new SalesPerformanceInfoTable();
        table.setPureDeposit(0f);
        table.setTotalDeposit(0f);
        table.setTeamPureDeposit(0f);
        table.setTeamTotalDeposit(0f);
        // The two counts are Integer, so they are zeroed with 0 rather than 0f.
        table.setFreshAgentAmount(0);
        table.setFreshCustomAmount(0);
        return table;
    }
}

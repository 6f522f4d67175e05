/*
 * Maps per-sales targets: personal and team deposit figures plus counts of fresh agents and
 * customers. The same names reappear in SalesPerformanceInfoTable as the *Goal fields beside the
 * actuals.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售业绩目标设置
 */
@Data
@Entity
@Table(name = "sales_performance_config")
public class SalesPerformanceConfigTable extends BaseTable {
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
}

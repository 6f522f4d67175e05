/*
 * Maps one row of sales_dps_salary_record through JPA. It holds one sales person's KPI targets,
 * deposit amounts, scores and the salary pieces that result from them, and Lombok generates the
 * accessors that getInstance uses to prepare a row for summing.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * DPS 销售月度薪资记录
 */
@Data
@Entity
@Table(name = "sales_dps_salary_record")
public class SalesDpsSalaryRecordTable extends BaseTable {
    private Long salesId;
    private String salesNo;
    private String ym;
    private String salaryCurrency;
    private Float basicSalary;
    private Float netSalary;
    private Float netDepositKpi;
    private Float grossDepositKpi;
    private Float netDepositAmount;
    private Float grossDepositAmount;
    private Float cumulativeGrossDeposit;
    private Float netDepositScore;
    private Float grossDepositScore;
    private Float totalScore;
    private Float timesOfBasicSalary;
    private Float dpsSalary;
    private Float volumeRebate;
    private Date addTime;
    private Date modifyTime;

    /**
     * 金额字段都为 0 的新实例, 供逐项累加
     */
    public static SalesDpsSalaryRecordTable getInstance() {
        SalesDpsSalaryRecordTable table = new SalesDpsSalaryRecordTable();
        // Nine amount, score and multiplier fields start at 0f, so an expression like
        // getDpsSalary() + x cannot throw on unboxing a null Float. salaryCurrency, basicSalary,
        // netSalary and both KPI fields are not set here and stay null.
        table.setNetDepositAmount(0f);
        table.setGrossDepositAmount(0f);
        table.setCumulativeGrossDeposit(0f);
        table.setNetDepositScore(0f);
        table.setGrossDepositScore(0f);
        table.setTotalScore(0f);
        table.setTimesOfBasicSalary(0f);
        table.setDpsSalary(0f);
        table.setVolumeRebate(0f);
        return table;
    }
}

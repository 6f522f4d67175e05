/*
 * JPA entity for sales_commission_record: one sales person's figures for a ym, with identity
 * fields, the ruleId applied, entry date and note, and Float groups for salary, personal KPI, team
 * KPI (split further into Pa and Pb parts) and personal and team volume. Most figures come in
 * triples of a base value, its average and an amount.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售月度提成记录
 */
@Data
@Entity
@Table(name = "sales_commission_record")
public class SalesCommissionRecordTable extends BaseTable {
    private Long salesId;
    private String salesNo;
    private String salesIdStamp;
    private Integer salesType;
    private Long salesLeaderId;
    private Long ruleId;
    private String ym;
    private Date entryDate;
    private String note;
    private Date addTime;
    private Float salaryDw;
    private Float salaryDwAvg;
    private Float salaryAmount;
    private Float fullSalaryAmount;
    private Float personalDw;
    private Float teamDw;
    private Float personalKpiDw;
    private Float personalKpiDwAvg;
    private Float personalKpiAmount;
    private Float teamKpiDw;
    private Float teamKpiDwAvg;
    private Float teamKpiAmount;
    private Float teamKpiDwPa;
    private Float teamKpiDwPaAvg;
    private Float teamKpiAmountPa;
    private Float teamKpiDwPb;
    private Float teamKpiDwPbAvg;
    private Float teamKpiAmountPb;
    private Float kpiAmount;
    private Float personalVolume;
    private Float personalVolumeAmount;
    private Float teamVolume;
    private Float teamVolumeAmount;

    /**
     * 金额字段都为 0 的新实例, 供逐项累加
     */
    public static SalesCommissionRecordTable getInstance() {
        // Sets all 23 Float fields to 0f, while identity fields such as salesId, ym, ruleId and
        // addTime stay null. Without this, adding to a field would unbox null and throw
        // NullPointerException; with it, adding 120.5 and then 79.5 to teamDw gives 200.0. A Float
        // field added to the class later must be zeroed here too.
        SalesCommissionRecordTable table = new SalesCommissionRecordTable();
        table.setSalaryDw(0f);
        table.setSalaryDwAvg(0f);
        table.setSalaryAmount(0f);
        table.setFullSalaryAmount(0f);
        table.setPersonalDw(0f);
        table.setTeamDw(0f);
        table.setPersonalKpiDw(0f);
        table.setPersonalKpiDwAvg(0f);
        table.setPersonalKpiAmount(0f);
        table.setTeamKpiDw(0f);
        table.setTeamKpiDwAvg(0f);
        table.setTeamKpiAmount(0f);
        table.setTeamKpiDwPa(0f);
        table.setTeamKpiDwPaAvg(0f);
        table.setTeamKpiAmountPa(0f);
        table.setTeamKpiDwPb(0f);
        table.setTeamKpiDwPbAvg(0f);
        table.setTeamKpiAmountPb(0f);
        table.setKpiAmount(0f);
        table.setPersonalVolume(0f);
        table.setPersonalVolumeAmount(0f);
        table.setTeamVolume(0f);
        table.setTeamVolumeAmount(0f);
        return table;
    }
}

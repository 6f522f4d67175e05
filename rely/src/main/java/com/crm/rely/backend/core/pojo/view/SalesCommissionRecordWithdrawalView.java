/*
 * Monthly commission record for one sales person: the salary, personal KPI, team KPI and team KPI
 * Pa and Pb blocks each keep a Dw figure, its average and an amount, followed by volume figures
 * and the salary login and platform; Lombok @Data supplies the accessors.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 销售月提成与收款账号
 */
@Data
public class SalesCommissionRecordWithdrawalView {
    private Long id;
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
    /**
     * A separate field; nothing in this class computes it from the personal and team KPI amounts.
     */
    private Float kpiAmount;
    private Float personalVolume;
    private Float personalVolumeAmount;
    private Float teamVolume;
    private Float teamVolumeAmount;
    private Long salaryLogin;
    private String salaryPlatform;
}

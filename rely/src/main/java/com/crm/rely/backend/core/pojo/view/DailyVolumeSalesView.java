/*
 * Per-login rebate and commission amounts with their close time, tagged with the sales, sales
 * leader and commission rule ids.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 销售名下代理返点与佣金
 */
@Data
public class DailyVolumeSalesView {
    private Long login;
    private Long cId;
    private String idStamp;
    private Long salesId;
    private Long salesLeaderId;
    private Long salesCommissionRuleId;
    private Date closeTime;
    private Float rebateAmount;
    private Float commissionAmount;
}

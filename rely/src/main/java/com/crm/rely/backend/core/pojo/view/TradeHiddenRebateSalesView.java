/*
 * Hidden rebate amount for a login at a close time, tagged with the sales, sales leader and
 * commission rule ids.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 销售名下隐藏返佣
 */
@Data
public class TradeHiddenRebateSalesView {
    private Long login;
    private Long cId;
    private String idStamp;
    private Long salesId;
    private Long salesLeaderId;
    private Long salesCommissionRuleId;
    private Date closeTime;
    private Float rebate;
}

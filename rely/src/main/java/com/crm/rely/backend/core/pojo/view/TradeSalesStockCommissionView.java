/*
 * Per-trade stock commission row that holds the agent and sales identities (ids, ibNo, salesNo and
 * both stamps) and the point and share values alongside volume and commission.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 销售股票提成
 */
@Data
public class TradeSalesStockCommissionView {
    private Long id;
    private Long login;
    private String symbol;
    private Date closeTime;
    private Long agentId;
    private Long salesId;
    private Long groupType;
    private String platform;
    private String ibNo;
    private String agentStamp;
    private String salesNo;
    private String salesStamp;
    private Float point;
    private Float share;
    private Date addTime;
    private Long symbolType;
    private Float volume;
    private Float commission;
}

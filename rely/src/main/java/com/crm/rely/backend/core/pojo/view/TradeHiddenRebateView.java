/*
 * Per-ticket hidden rebate row: the trade's platform, symbol, volume and point, agentId and
 * fromAgentId, pointValue and the rebate, plus fixedHide and customType flags and the login and
 * close time.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 隐藏返佣
 */
@Data
public class TradeHiddenRebateView {
    private Long id;
    private Long ticket;
    private String platform;
    private String symbol;
    private Float volume;
    private Float point;
    private Long agentId;
    private Long fromAgentId;
    private Long groupType;
    private String ibNo;
    private Integer fixedHide;
    private Float pointValue;
    private Date addTime;
    private Long login;
    private Date closeTime;
    private Long salesId;
    private Float rebate;
    private Integer customType;
}

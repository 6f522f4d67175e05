/*
 * Closed-trade row like DailyHistoryTradeView, but with an id and ibNo and without the sales
 * leader and commission rule ids; Lombok @Data generates accessors, equals and hashCode.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 历史订单
 */
@Data
public class TradeHistoryView {
    private Long id;
    private Long order;
    private Long login;
    private String symbol;
    private Integer cmd;
    private Date openTime;
    private Float openPrice;
    private Date closeTime;
    private Float closePrice;
    private Float volume;
    private Float profit;
    private Float commission;
    private Float storage;
    private Long customId;
    private Long cId;
    private Long agentId;
    private String idStamp;
    private Long salesId;
    private String groupCode;
    private Long groupType;
    private Long symbolType;
    private String ibNo;
}

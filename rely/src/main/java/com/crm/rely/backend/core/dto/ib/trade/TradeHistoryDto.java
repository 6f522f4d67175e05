/*
 * One closed order with its prices, times and ownership ids: customId, cId, agentId, salesId,
 * groupType and symbolType. profit, commission, storage and totalProfit are separate Float fields.
 * Nothing here computes totalProfit from the others, so it holds whatever value the builder
 * assigned.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import java.util.Date;

import lombok.Data;

/**
 * 历史订单报表
 */
@Data
public class TradeHistoryDto {
    private Long id;
    private Long order;
    private Long login;
    private String symbol;
    private Integer cmd;
    private Float openPrice;
    private Float closePrice;
    private Long customId;
    private Long cId;
    private Long agentId;
    private String idStamp;
    private Long salesId;
    private String groupCode;
    private Long groupType;
    private Long symbolType;
    private String ibNo;
    private String cmdName;
    private Date openTime;
    private Date closeTime;
    private Float volume;
    private Float profit;
    private Float commission;
    private Float storage;
    private Float totalProfit;
}

/*
 * Position row for an order: login, agent, symbol, cmd, ibNo, volume, open time, and the profit,
 * commission and storage figures.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 持仓
 */
@Data
public class TradePositionView {
    private Long order;
    private Long login;
    private Long agentId;
    private String symbol;
    private Integer cmd;
    private String ibNo;
    private Float volume;
    private Date openTime;
    private Float profit;
    private Float commission;
    private Float storage;
}

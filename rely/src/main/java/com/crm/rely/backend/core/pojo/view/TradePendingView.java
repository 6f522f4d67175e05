/*
 * Pending-order row: order, login, agent, symbol, cmd, ibNo, volume and open time, with
 * Lombok-generated accessors.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 挂单
 */
@Data
public class TradePendingView {
    private Long order;
    private Long login;
    private Long agentId;
    private String symbol;
    private Integer cmd;
    private String ibNo;
    private Float volume;
    private Date openTime;
}

/*
 * Links an open position (ticket, login, symbol, cmd, volume, open time, platform) to the ticket
 * of its hedging order.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 对冲订单
 */
@Data
public class TradeHedgingView {
    private Long id;
    private Long ticket;
    private Long login;
    private String symbol;
    private Integer cmd;
    private Float volume;
    private Date openTime;
    private String platform;
    private Long hedgingTicket;
    private Date addTime;
}

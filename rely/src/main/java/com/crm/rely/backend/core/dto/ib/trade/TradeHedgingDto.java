/*
 * One order with its ticket, symbol, cmd, volume and open time, paired with a second ticket in
 * hedgingTicket and stamped with addTime.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import java.util.Date;

import lombok.Data;

/**
 * 对冲报表
 */
@Data
public class TradeHedgingDto {
    private Long id;
    private Long ticket;
    private Long login;
    private String symbol;
    private Integer cmd;
    private String cmdName;
    private Float volume;
    private Date openTime;
    private String platform;
    private Long hedgingTicket;
    private Date addTime;
}

/*
 * One pending order: the owning login and agent, symbol, cmd with cmdName, volume and open time.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import java.util.Date;

import lombok.Data;

/**
 * 挂单报表
 */
@Data
public class TradePendingDto {
    private Long order;
    private Long login;
    private Long agentId;
    private String ibNo;
    private String symbol;
    private Integer cmd;
    private String cmdName;
    private Float volume;
    private Date openTime;
}

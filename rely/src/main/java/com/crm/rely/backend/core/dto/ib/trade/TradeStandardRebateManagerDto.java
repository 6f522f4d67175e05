/*
 * One standard rebate row per ticket, with trade prices and times, customer, agent and sales ids,
 * and the rebate result. ticketVolume and rebateVolume are separate fields, so the rebated volume
 * can differ from the traded one. rebateRange is a String and rebatePoint a Float.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import java.util.Date;

import lombok.Data;

/**
 * 标准返佣报表
 */
@Data
public class TradeStandardRebateManagerDto {
    private Long id;
    private Long ticket;
    private Long login;
    private String symbol;
    private Integer cmd;
    private Date openTime;
    private Float openPrice;
    private Date closeTime;
    private Float closePrice;
    private String platform;
    private Long customId;
    private Long agentId;
    private Long salesId;
    private Float rebatePoint;
    private String rebateRange;
    private Date addTime;
    private String name;
    private String cmdName;
    private Float ticketVolume;
    private Float rebateVolume;
    private Float rebateAmount;
}

/*
 * Standard rebate row per ticket: trade prices and times, rebatePoint and rebateRange,
 * ticketVolume next to rebateVolume, rebateAmount, and the customer's country and name parts.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 标准返佣
 */
@Data
public class TradeStandardRebateView {
    private Long id;
    private Long ticket;
    private Long login;
    private String symbol;
    private Date openTime;
    private Float openPrice;
    private Date closeTime;
    private Float closePrice;
    private String platform;
    private Long customId;
    private Long agentId;
    private Long salesId;
    private Float rebatePoint;
    /**
     * A String rather than a number, so any range parsing happens outside this class.
     */
    private String rebateRange;
    private Date addTime;
    private Integer cmd;
    private Float ticketVolume;
    private Float rebateVolume;
    private Float rebateAmount;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}

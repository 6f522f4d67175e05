/*
 * One deposit or withdrawal row with PM details: isPm, pmNo, pammType and pammSubNo are Integer
 * codes, next to the usual account, agent and sales ids. Compared with TradeDwDto, it uses ticket
 * instead of order, adds addTime and a pmType String, and has no cmd or profit.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import java.util.Date;

import lombok.Data;

/**
 * PM 出入金报表
 */
@Data
public class TradePmDwDto {
    private Long id;
    private Long ticket;
    private Long login;
    private String platform;
    private String comment;
    private Date closeTime;
    private Float deposit;
    private Float withdrawal;
    private Float credit;
    private Integer dwType;
    private Integer isPm;
    private Integer pmNo;
    private Integer pammType;
    private Integer pammSubNo;
    private Long customId;
    private Long cId;
    private Long agentId;
    private String ibNo;
    private String idStamp;
    private Long salesId;
    private String salesNo;
    private String groupCode;
    private Long groupType;
    private Date addTime;
    private String name;
    private String pmType;
}

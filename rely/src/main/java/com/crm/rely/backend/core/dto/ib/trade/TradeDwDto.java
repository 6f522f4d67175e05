/*
 * One deposit or withdrawal record with account, ownership and sales identifiers. Alongside the
 * raw cmd code and profit, it carries separate deposit, withdrawal and credit amounts and a dwType
 * code. The code here does not fill any of these from the others; the builder of the row sets each
 * one.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import java.util.Date;

import lombok.Data;

/**
 * 出入金报表
 */
@Data
public class TradeDwDto {
    private Long id;
    private Long order;
    private Long login;
    private String platform;
    private String name;
    private Integer cmd;
    private Float profit;
    private String comment;
    private Date closeTime;
    private Long agentId;
    private String ibNo;
    private String idStamp;
    private Long salesId;
    private String salesNo;
    private Long groupType;
    private String groupCode;
    private Float deposit;
    private Float withdrawal;
    private Float credit;
    private Integer dwType;
    private Long customId;
    private Long cId;
}

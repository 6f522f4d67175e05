/*
 * Deposit and withdrawal row that carries the raw trade fields (ticket, order, login, cmd, profit,
 * comment, close time) alongside separate deposit, withdrawal and credit amounts, the pm and pamm
 * markers, the sales chain ids, and the customer's country and name.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 出入金
 */
@Data
public class TradeDwView {
    private Long id;
    private Long ticket;
    private Long order;
    private Long login;
    private Integer cmd;
    private Float profit;
    private String comment;
    private Date closeTime;
    private String platform;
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
    private Integer isPm;
    private Integer pmType;
    private Integer pmNo;
    private Integer pammType;
    private Integer pammSubNo;
    private Integer specialSee;
    private Long customId;
    private Long cId;
    private String salesIdStamp;
    private Long salesLeaderId;
    private Long salesCommissionRuleId;
    private Date addTime;
    private String country;
    private String firstName;
    /**
     * Named middleName here, while TradePmDwView and others use middle, so the Lombok accessors
     * differ: getMiddleName versus getMiddle.
     */
    private String middleName;
    private String lastName;
}

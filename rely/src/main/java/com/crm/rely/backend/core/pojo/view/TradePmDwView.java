/*
 * PAMM/MAM deposit and withdrawal row with the same pm, pamm, sales chain and customer columns as
 * TradeDwView, but without order, cmd and profit, and with middle instead of middleName.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * PAMM/MAM出入金
 */
@Data
public class TradePmDwView {
    private Long id;
    private Long ticket;
    private Long login;
    private String platform;
    private String comment;
    private Date closeTime;
    private Integer dwType;
    private Integer isPm;
    private Integer pmType;
    private Integer pmNo;
    private Integer pammType;
    private Integer pammSubNo;
    private Integer specialSee;
    private Long customId;
    private Long cId;
    private Long agentId;
    private String ibNo;
    private String idStamp;
    private Long salesId;
    private String salesNo;
    private String salesIdStamp;
    private Long salesLeaderId;
    private Long salesCommissionRuleId;
    private String groupCode;
    private Long groupType;
    private Date addTime;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
    /**
     * Deposit, withdrawal and credit are separate Float columns; nothing in this class derives one
     * from another.
     */
    private Float deposit;
    private Float withdrawal;
    private Float credit;
}

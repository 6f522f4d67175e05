package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 出入金
 */
@Data
public class TradeDwView {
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
    private String country;
    private String firstName;
    private String middleName;
    private String lastName;
}

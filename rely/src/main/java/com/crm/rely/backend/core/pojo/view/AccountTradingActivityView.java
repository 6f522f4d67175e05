/*
 * A plain Lombok holder for one account's activity record: registration, ticketTime and
 * depositTime, the row's add and modify times, cId and agentId, and the holder's name and country.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 账户交易活跃度
 */
@Data
public class AccountTradingActivityView {
    private Long id;
    private Long login;
    private String platform;
    private Date registration;
    private Date ticketTime;
    private Date depositTime;
    private Date addTime;
    private Date modifyTime;
    private Long cId;
    private Long agentId;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}

/*
 * Lombok @Data bean. registration, ticketTime, depositTime, addTime and modifyTime are
 * java.util.Date values, and all fields default to null.
 */
package com.crm.rely.backend.core.dto.account.trading;

import java.util.Date;

import lombok.Data;

/**
 * 账户交易活跃报表
 */
@Data
public class AccountTradingActivityDto {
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
    private String name;
}

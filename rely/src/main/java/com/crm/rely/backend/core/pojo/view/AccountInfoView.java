/*
 * A plain Lombok holder for a trading account: login and platform, group, type, leverage and
 * currency, Float commission, balance and equity, closeFunctions, and the holder's country and
 * name parts.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 交易账户信息
 */
@Data
public class AccountInfoView {
    private Long login;
    private String platform;
    private String group;
    private Long type;
    private Integer leverage;
    private String currency;
    private Float commission;
    private Float balance;
    private Float equity;
    private String closeFunctions;
    private String country;
    private String firstName;
    private String middleName;
    private String lastName;
}

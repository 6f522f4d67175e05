/*
 * group is a plain String and closeFunctions is a list of strings. balance, equity and commission
 * are Float rather than BigDecimal.
 */
package com.crm.rely.backend.core.dto.ib.account;

import java.util.List;

import lombok.Data;

/**
 * 交易账户信息
 */
@Data
public class AccountInfoDto {
    private Long login;
    private String platform;
    private String group;
    private Long type;
    private String groupTypeName;
    private Integer leverage;
    private String currency;
    private Float commission;
    private Float balance;
    private Float equity;
    private List<String> closeFunctions;
    private String name;
}

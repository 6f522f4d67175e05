/*
 * Balance lookup for a list of logins on one platform.
 */
package com.crm.rely.backend.core.entity.ib.account;

import java.util.List;

import lombok.Data;

/**
 * 按登录号与平台查询账户余额
 */
@Data
public class AccountBalanceListEntity {
    private List<Long> logins;
    private String platform;
}

/*
 * Login and platform pair; the one-argument constructor sets only the login and leaves platform
 * null.
 */
package com.crm.rely.backend.core.entity.ib.account;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 客户账户: 登录号与平台
 */
@Data
@NoArgsConstructor
public class CustomAccountLoginsEntity {
    private Long login;
    private String platform;

    public CustomAccountLoginsEntity(Long login) {
        this.login = login;
    }
}

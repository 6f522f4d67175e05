/*
 * Lombok data holder naming one account by its Long login and a platform string.
 */
package com.crm.rely.backend.core.entity.account.info;

import lombok.Data;

/**
 * 单个账户查询: 登录号与平台
 */
@Data
public class AccountInfoSingleEntity {
    private Long login;
    private String platform;
}

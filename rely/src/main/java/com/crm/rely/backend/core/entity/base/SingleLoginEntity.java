/*
 * Identifies one account by a Long login and a platform string.
 */
package com.crm.rely.backend.core.entity.base;

import lombok.Data;

/**
 * 单个账户请求: 登录号与平台
 */
@Data
public class SingleLoginEntity {
    private Long login;
    private String platform;
}

/*
 * Carries the agent id and its excludeShowLoginTypes value as a single String.
 */
package com.crm.rely.backend.core.entity.user.info;

import lombok.Data;

/**
 * 代理不展示的账户类型 修改
 */
@Data
public class UserInfoUpdateExcludeShowLoginTypeEntity {
    private Long id;
    private String excludeShowLoginTypes;
}

/*
 * Carries one agent's selectable and excluded login types and its selectable group types as
 * Strings, plus a Long defaultGroupType.
 */
package com.crm.rely.backend.core.entity.user.info;

import lombok.Data;

/**
 * 代理可选账户类型与组别 修改
 */
@Data
public class UserInfoUpdateLoginTypeAndGroupTypeEntity {
    private Long id;
    private String selectLoginTypes;
    private String excludeLoginTypes;
    private String selectGroupType;
    private Long defaultGroupType;
}

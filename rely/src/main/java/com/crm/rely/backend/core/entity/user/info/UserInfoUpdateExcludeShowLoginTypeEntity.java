package com.crm.rely.backend.core.entity.user.info;

/**
 * 代理不展示的账户类型 修改
 */
public class UserInfoUpdateExcludeShowLoginTypeEntity {
}

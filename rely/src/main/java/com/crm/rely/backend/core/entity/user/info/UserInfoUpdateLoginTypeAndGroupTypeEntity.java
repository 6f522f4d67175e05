package com.crm.rely.backend.core.entity.user.info;

/**
 * 代理可选账户类型与组别 修改
 */
public class UserInfoUpdateLoginTypeAndGroupTypeEntity {
}

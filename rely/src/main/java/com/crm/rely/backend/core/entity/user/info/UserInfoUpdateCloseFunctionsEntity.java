package com.crm.rely.backend.core.entity.user.info;

/**
 * 代理关闭功能 修改
 */
public class UserInfoUpdateCloseFunctionsEntity {
}

package com.crm.rely.backend.core.entity.user.info;

/**
 * 代理 PAMM 有效 修改
 */
public class UserInfoUpdatePammValidEntity {
}

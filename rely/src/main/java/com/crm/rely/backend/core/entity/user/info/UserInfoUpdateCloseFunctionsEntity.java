/*
 * Carries an agent id and its list of closed function names.
 */
package com.crm.rely.backend.core.entity.user.info;

import java.util.List;

import lombok.Data;

/**
 * 代理关闭功能 修改
 */
@Data
public class UserInfoUpdateCloseFunctionsEntity {
    private Long id;
    private List<String> closeFunctions;
}

/*
 * Carries a custom id, a login and the close-function name to check.
 */
package com.crm.rely.backend.core.entity.custom.activity;

import lombok.Data;

/**
 * 校验交易账户的关闭功能
 */
@Data
public class CustomActivityValidatedCloseFunctionEntity {
    private Long customId;
    private Long login;
    private String closeFunction;
}

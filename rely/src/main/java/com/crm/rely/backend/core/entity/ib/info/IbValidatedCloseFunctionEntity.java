/*
 * An agent id and the close-function name to check.
 */
package com.crm.rely.backend.core.entity.ib.info;

import lombok.Data;

/**
 * 代理关闭功能校验
 */
@Data
public class IbValidatedCloseFunctionEntity {
    private Long agentId;
    private String closeFunction;
}

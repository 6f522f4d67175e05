/*
 * Links a new trading login to an agent id.
 */
package com.crm.rely.backend.core.entity.custom.login;

import lombok.Data;

/**
 * 新开交易账户
 */
@Data
public class CustomLoginAddEntity {
    private Long agentId;
    private Long login;
}

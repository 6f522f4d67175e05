/*
 * An agent id paired with one group category id.
 */
package com.crm.rely.backend.core.entity.agent.point;

import lombok.Data;

/**
 * 代理特殊客户组
 */
@Data
public class AgentPointUnionSpecificEntity {
    private Long agentId;
    private Long groupCategory;
}

/*
 * Lookup request holding an agent id and a custom id.
 */
package com.crm.rely.backend.core.entity.agent.point;

import lombok.Data;

/**
 * 查询单个代理(或客户所属代理)的返点与佣金
 */
@Data
public class AgentPointUnionPointsSearchSingleEntity {
    private Long agentId;
    private Long customId;
}

/*
 * Looks up one agent's points by agent id.
 */
package com.crm.rely.backend.core.entity.ib.point;

import lombok.Data;

/**
 * 按代理查询点数
 */
@Data
public class AgentPointSingleEntity {
    private Long agentId;
}

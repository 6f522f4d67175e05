/*
 * Lombok holder carrying the list of agent ids whose hidden points are looked up.
 */
package com.crm.rely.backend.core.entity.agent.hidden;

import java.util.List;

import lombok.Data;

/**
 * 代理隐藏点数 查询
 */
@Data
public class AgentHiddenPointSearchEntity {
    private List<Long> agentIds;
}

/*
 * Stored configuration row: id, agent id and pid, with separate lists of rebate group and
 * commission group entities.
 */
package com.crm.rely.backend.core.entity.agent.point;

import java.util.List;

import lombok.Data;

/**
 * 代理返点与佣金配置
 */
@Data
public class AgentPointUnionEntity {
    private Long id;
    private Long agentId;
    private Long pid;
    private List<AgentPointRebateGroupEntity> rebateGroupEntities;
    private List<AgentPointCommissionGroupEntity> commissionEntities;
}

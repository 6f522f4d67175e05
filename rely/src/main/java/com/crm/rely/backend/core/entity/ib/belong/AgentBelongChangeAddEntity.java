/*
 * Moves agent agentId under newAgentId; the inherited BaseAddEntity fields record who made the
 * change, when and from which IP.
 */
package com.crm.rely.backend.core.entity.ib.belong;

import com.crm.rely.backend.core.entity.base.BaseAddEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 代理归属变更: 代理 agentId 改挂到 newAgentId 下
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AgentBelongChangeAddEntity extends BaseAddEntity {
    private Long agentId;
    private Long newAgentId;
}

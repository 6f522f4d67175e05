package com.crm.rely.backend.core.entity.agent.point;

public class AgentPointUnionEntity {
}

package com.crm.rely.backend.core.entity.agent.hidden;

public class AgentHiddenPointKVEntity {
}

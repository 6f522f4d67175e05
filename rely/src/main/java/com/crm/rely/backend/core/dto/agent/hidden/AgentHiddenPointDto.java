package com.crm.rely.backend.core.dto.agent.hidden;

public class AgentHiddenPointDto {
}

package com.crm.rely.backend.core.dto.agent.point;

public class AgentPointUnionDto {
}

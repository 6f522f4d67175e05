package com.crm.rely.backend.core.dto.agent.custom;

public class AgentCustomLinkListDto {
}

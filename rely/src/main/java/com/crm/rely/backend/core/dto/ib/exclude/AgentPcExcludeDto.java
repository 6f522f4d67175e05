package com.crm.rely.backend.core.dto.ib.exclude;

public class AgentPcExcludeDto {
}

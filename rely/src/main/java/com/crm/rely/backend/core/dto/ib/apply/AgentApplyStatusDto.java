package com.crm.rely.backend.core.dto.ib.apply;

public class AgentApplyStatusDto {
}

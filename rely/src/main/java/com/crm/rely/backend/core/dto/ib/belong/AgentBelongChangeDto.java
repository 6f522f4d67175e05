package com.crm.rely.backend.core.dto.ib.belong;

public class AgentBelongChangeDto {
}

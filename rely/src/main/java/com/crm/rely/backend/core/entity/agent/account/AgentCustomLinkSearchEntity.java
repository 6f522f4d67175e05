package com.crm.rely.backend.core.entity.agent.account;

public class AgentCustomLinkSearchEntity {
}

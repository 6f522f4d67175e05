package com.crm.ib.dao.repository;

public interface AgentCustomLinkRepository {
}

package com.crm.ib.service;

public interface AgentPointVnService {
}

package com.crm.rely.backend.core.dto.ib.balance;

public class AgentBalanceRecordDto {
}

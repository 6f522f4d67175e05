package com.crm.rely.backend.core.dto.finance.withdraw;

public class FinanceAgentWithdrawDto {
}

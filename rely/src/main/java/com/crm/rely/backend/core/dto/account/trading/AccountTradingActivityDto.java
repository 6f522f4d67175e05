package com.crm.rely.backend.core.dto.account.trading;

public class AccountTradingActivityDto {
}

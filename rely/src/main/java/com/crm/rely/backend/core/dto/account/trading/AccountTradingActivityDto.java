package com.crm.rely.backend.core.dto.account.trading;

import lombok.Data;

/**
 * 账户交易活跃报表
 */
@Data
public class AccountTradingActivityDto {
    private String name;
}

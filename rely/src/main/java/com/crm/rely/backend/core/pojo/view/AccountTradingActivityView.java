package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 账户交易活跃度
 */
@Data
public class AccountTradingActivityView {
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}

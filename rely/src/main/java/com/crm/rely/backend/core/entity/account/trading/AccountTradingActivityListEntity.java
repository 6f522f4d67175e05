/*
 * Wraps a single PageEntity as the only criterion for a paged listing.
 */
package com.crm.rely.backend.core.entity.account.trading;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 账户交易活动列表查询条件
 */
@Data
public class AccountTradingActivityListEntity {
    private PageEntity page;
}

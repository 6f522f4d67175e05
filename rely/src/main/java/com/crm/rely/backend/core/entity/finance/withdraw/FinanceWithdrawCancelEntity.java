/*
 * Carries the id of the withdrawal application to cancel.
 */
package com.crm.rely.backend.core.entity.finance.withdraw;

import lombok.Data;

/**
 * 取消提现申请
 */
@Data
public class FinanceWithdrawCancelEntity {
    private Long id;
}

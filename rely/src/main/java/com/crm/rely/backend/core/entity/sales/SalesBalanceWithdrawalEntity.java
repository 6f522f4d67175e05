/*
 * Carries a payout of a salesperson's balance: sales id, ibNo, amount, and the target salary login
 * and platform.
 */
package com.crm.rely.backend.core.entity.sales;

import lombok.Data;

/**
 * 销售余额发放 (出金到工资账户)
 */
@Data
public class SalesBalanceWithdrawalEntity {
    private Long salesId;
    private String ibNo;
    private Float amount;
    private Long salaryLogin;
    private String salaryPlatform;
}

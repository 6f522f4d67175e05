/*
 * Accumulates a salesperson's net and gross deposit; both fields start at 0f, so adding to a fresh
 * instance never unboxes null.
 */
package com.crm.rely.backend.core.entity.sales;

import lombok.Data;

/**
 * DPS 销售出入金汇总: 净入金, 总入金 (从 0 累加)
 */
@Data
public class SalesDpsSalaryDwSumEntity {
    private Float netDeposit = 0f;
    private Float grossDeposit = 0f;

    public static SalesDpsSalaryDwSumEntity getInstance() {
        return new SalesDpsSalaryDwSumEntity();
    }
}

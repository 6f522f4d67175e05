package com.crm.rely.backend.core.entity.sales;

import lombok.Data;

/**
 * 销售薪资/KPI 阶梯规则: [min, max) -> value
 */
@Data
public class SalesCommissionSalaryRuleEntity {
    private Float min;
    private Float max;
    private Float value;
}

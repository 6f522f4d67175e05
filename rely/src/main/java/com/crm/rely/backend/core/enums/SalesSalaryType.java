/*
 * Holds a single constant whose boxed Integer code getCode returns; compare codes with equals.
 */
package com.crm.rely.backend.core.enums;

/**
 * 销售薪资类型: 1 基本工资 (sales_salary_filter.filters 中的值)
 */
public enum SalesSalaryType {
    BASIC_SALARY(1);

    private final Integer code;

    SalesSalaryType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}

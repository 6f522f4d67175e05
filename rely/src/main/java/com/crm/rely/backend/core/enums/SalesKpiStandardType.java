/*
 * Names the KPI basis, net deposit or deposit, by Integer code; compare getCode results with
 * equals.
 */
package com.crm.rely.backend.core.enums;

/**
 * 销售业绩考核标准: 1 净入金, 2 入金
 */
public enum SalesKpiStandardType {
    NET(1),
    DEPOSIT(2);

    private final Integer code;

    SalesKpiStandardType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}

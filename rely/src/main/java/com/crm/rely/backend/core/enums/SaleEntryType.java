/*
 * Names the two sales entry types with Integer codes; compare getCode results with equals.
 */
package com.crm.rely.backend.core.enums;

/**
 * 销售入职类型: 1 正式员工, 2 试用期
 */
public enum SaleEntryType {
    EMPLOYEE(1),
    TRIAL(2);

    private final Integer code;

    SaleEntryType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}

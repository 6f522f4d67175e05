/*
 * Gives the sales manager type its Integer code; getCode returns it boxed, so compare with equals.
 */
package com.crm.rely.backend.core.enums;

/**
 * 销售类型: user_info.sales_type (大于 0 为销售)
 */
public enum SalesType {
    SALES_MANAGER(1);

    private final Integer code;

    SalesType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}

/*
 * Names the three KPI detail kinds by Integer codes 1 to 3; compare getCode results with equals,
 * not ==.
 */
package com.crm.rely.backend.core.enums;

/**
 * 销售业绩明细类型: 1 出入金, 2 代理返佣, 3 隐藏返点
 */
public enum SalesKpiType {
    DW(1),
    AGENT_COMMISSION(2),
    HIDE_REBATE(3);

    private final Integer code;

    SalesKpiType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}

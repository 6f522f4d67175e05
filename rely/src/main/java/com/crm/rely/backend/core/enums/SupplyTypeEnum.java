/*
 * Each constant carries the name of its own tracking table, one for MT4 daily volume and one for
 * MT5; getCode returns that name.
 */
package com.crm.rely.backend.core.enums;

/**
 * 补单记录类型: code 为记录已处理单号的表名
 */
public enum SupplyTypeEnum {
    DAILY_VOLUME_MT4("supply_daily_volume_mt4"),
    DAILY_VOLUME_MT5("supply_daily_volume_mt5");

    private final String code;

    SupplyTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

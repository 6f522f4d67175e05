/*
 * Four user types, each with a fixed code string ending in an underscore, read through getCode.
 */
package com.crm.rely.backend.core.constant;

/**
 * 登录用户类型: code 为 Redis 中登录信息键的前缀
 */
public enum PrefixEnum {
    PREFIX_SYSTEM("SYSTEM_"),
    PREFIX_SALE("SALE_"),
    PREFIX_FINANCE("FINANCE_"),
    PREFIX_CUSTOM("CUSTOM_");

    private final String code;

    PrefixEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

/*
 * Maps symbol type codes to labels; matchCode turns a stored Long code back into its constant.
 */
package com.crm.rely.backend.core.enums;

/**
 * 品种类型: code 为 symbol_type / 品种分类 (1 外汇, 2 CFD, 3 指数, 4 贵金属)
 */
public enum SymbolType {
    FX(1L, "FX"),
    CFD(2L, "CFD"),
    INDEX(3L, "Index"),
    METAL(4L, "Metal");

    private final Long code;
    private final String desc;

    SymbolType(Long code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Long getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Linear scan; a null code, or one outside 1 to 4 such as 5, returns null.
     */
    public static SymbolType matchCode(Long code) {
        for (SymbolType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}

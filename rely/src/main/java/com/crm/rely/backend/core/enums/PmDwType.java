package com.crm.rely.backend.core.enums;

/**
 * PAMM 管理账户出入金类型: desc 为备注 "PAMM:" 之后的前两个词
 */
public enum PmDwType {
    ;

    private final Integer code;
    private final String desc;

    PmDwType(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static PmDwType matchCode(Integer code) {
        for (PmDwType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }

    public static PmDwType matchDesc(String desc) {
        for (PmDwType type : values()) {
            if (type.desc.equalsIgnoreCase(desc)) {
                return type;
            }
        }
        return null;
    }
}

package com.crm.rely.backend.core.enums;

/**
 * PAMM 出入金类型: 按出入金备注的开头 (desc) 识别, 备注形如 "desc:子编号"
 */
public enum PammDwType {
    ;

    private final Integer code;
    private final String desc;

    PammDwType(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static PammDwType matchStartDesc(String comment) {
        if (comment == null) {
            return null;
        }
        for (PammDwType type : values()) {
            if (comment.startsWith(type.desc)) {
                return type;
            }
        }
        return null;
    }
}

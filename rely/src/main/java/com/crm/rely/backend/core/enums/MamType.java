package com.crm.rely.backend.core.enums;

/**
 * MAM 类型: 1 MAM, 2 PAMM, 3 PM (PAMM 管理账户)
 */
public enum MamType {
    PM(3);

    private final int code;

    MamType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

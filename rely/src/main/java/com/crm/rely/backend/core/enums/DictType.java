/*
 * Gives the register-link dictionary type a named Integer code; getCode returns it boxed, so
 * compare with equals.
 */
package com.crm.rely.backend.core.enums;

/**
 * 字典类型: code 为 sys_dict.dict_type
 */
public enum DictType {
    REGISTER_LINK(1);

    private final Integer code;

    DictType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}

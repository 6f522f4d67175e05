/*
 * Gives the pending-approval status a named Integer code; getCode returns a boxed Integer, so
 * compare it with equals.
 */
package com.crm.rely.backend.core.enums;

/**
 * 通用审核状态: 1 待审批 (与 Constants.APPLY_STATUS 相同)
 */
public enum CommonStatusType {
    APPLY(1);

    private final Integer code;

    CommonStatusType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}

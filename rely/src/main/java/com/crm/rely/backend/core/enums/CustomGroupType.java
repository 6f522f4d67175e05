/*
 * Names account group types with a Long code and a display label; matchCode turns a stored code
 * back into a constant, and exists checks a code against a label.
 */
package com.crm.rely.backend.core.enums;

/**
 * 账户组类型: code 为 custom_login.group_type (1 classic, 2 vip, 4 cent, 5 instant, 6 new instant, 7 standard)
 */
public enum CustomGroupType {
    CLASSIC(1L, "Classic"),
    VIP(2L, "VIP"),
    CENT(4L, "Cent"),
    INSTANT(5L, "Instant"),
    NEW_INSTANT(6L, "New Instant"),
    STANDARD(7L, "Standard");

    private final Long code;
    private final String desc;

    CustomGroupType(Long code, String desc) {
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
     * Linear scan over the constants; a null code or an unlisted one such as 3 returns null,
     * because Long.equals is false for both.
     */
    public static CustomGroupType matchCode(Long code) {
        for (CustomGroupType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }

    /**
     * 组类型 code 是否为描述 desc 的类型
     */
    public static boolean exists(Long code, String desc) {
        // The label match is exact and case-sensitive: exists(6L, "New Instant") is true, while
        // exists(6L, "new instant") and exists(3L, any label) are false.
        CustomGroupType type = matchCode(code);
        return type != null && type.desc.equals(desc);
    }
}

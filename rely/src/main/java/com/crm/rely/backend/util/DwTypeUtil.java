package com.crm.rely.backend.util;

/**
 * 出入金记录类型: 备注以 PWR 开头 (不分大小写) 为 9, 其余为 1 普通出入金 (报表默认类型)
 */
public class DwTypeUtil {

    public static Integer getDwType(Long login, String comment) {
        return comment != null && comment.toUpperCase().startsWith("PWR") ? 9 : 1;
    }
}

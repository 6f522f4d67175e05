package com.crm.rely.backend.util;

/**
 * 出入金记录类型: 1 为普通出入金 (报表默认类型)
 */
public class DwTypeUtil {

    public static Integer getDwType(Long login, String comment) {
        return 1;
    }
}

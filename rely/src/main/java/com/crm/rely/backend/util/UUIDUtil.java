/*
 * Returns a random version-4 UUID as 32 lowercase hex digits with the hyphens removed.
 */
package com.crm.rely.backend.util;

import java.util.UUID;

/**
 * 生成不带连字符的 UUID
 */
public class UUIDUtil {

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

/*
 * Joins the trimmed, non-blank name parts with single spaces in first, middle, last order; (" Ann
 * ", null, "Lee") gives "Ann Lee", and all blank parts give an empty string.
 */
package com.crm.rely.backend.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示姓名: 按参数顺序以空格连接非空的 first、middle、last
 */
public class NameUtil {

    public static String getName(String country, String firstName, String middleName, String lastName) {
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{firstName, middleName, lastName}) {
            if (part != null && !part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return String.join(" ", parts);
    }
}

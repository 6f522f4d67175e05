/*
 * Increments the last two digits; 0199 becomes 01100 with three digits, and a stamp shorter than
 * two characters or ending in non-digits throws.
 */
package com.crm.rely.backend.util;

/**
 * 代理关系值: 每级两位数字, 下一个同级关系值为最后两位加 1 (如 0103 -> 0104, 0100 -> 0101)
 */
public class StampUtil {

    public static String getStamp(String stamp) {
        int split = stamp.length() - 2;
        return stamp.substring(0, split) + String.format("%02d", Integer.parseInt(stamp.substring(split)) + 1);
    }
}

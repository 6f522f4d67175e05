/*
 * True only for "CN" in any letter case after trimming spaces; null gives false.
 */
package com.crm.rely.backend.util;

/**
 * 国家代码判断
 */
public class CountryUtil {

    public static boolean isCN(String country) {
        return country != null && "CN".equalsIgnoreCase(country.trim());
    }
}

/*
 * Makes random strings with one shared SecureRandom. getOrderNo gives the prefix, the current time
 * to the millisecond as yyyyMMddHHmmssSSS, and six random digits. getRandom picks each character
 * independently and uniformly from the given set, so an empty set throws IllegalArgumentException.
 */
package com.crm.rely.backend.util;

import java.security.SecureRandom;
import java.util.Date;

/**
 * 随机串: 单号 (前缀 + 毫秒时间 + 6 位随机数字) 与取自给定字符的随机串
 */
public class GetRandom {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getOrderNo(String prefix) {
        return prefix + DateUtil.format("yyyyMMddHHmmssSSS", new Date()) + getRandom("0123456789", 6);
    }

    public static String getRandom(String chars, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}

/*
 * Rounds Float values half-up through a BigDecimal built from Float.toString, so the printed
 * decimal digits are rounded rather than the binary value: 1.005f gives 1.01, not 1.0.
 */
package com.crm.rely.backend.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 浮点数四舍五入 (HALF_UP), 默认保留 2 位小数
 */
public class FloatFormat {

    public static Float formatFloat(Float value) {
        return formatFloat(value, 2);
    }

    public static Float formatFloat(Float value, int scale) {
        if (value == null) {
            return null;
        }
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 百分数 (0-100) 显示为如 "12.5%"
     */
    public static String formatToPercent(Float value) {
        // Null throws here, unlike formatFloat. For example, 12.50 gives "12.5%" and 3.0 gives
        // "3%".
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "%";
    }
}

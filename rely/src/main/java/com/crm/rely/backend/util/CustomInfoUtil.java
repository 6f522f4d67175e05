/*
 * Builds a customer's display name from the table's name fields via NameUtil; a null table throws
 * NullPointerException.
 */
package com.crm.rely.backend.util;

import com.crm.rely.backend.core.pojo.table.CustomInfoTable;

/**
 * 客户信息: 客户的显示姓名
 */
public class CustomInfoUtil {

    public static String getName(CustomInfoTable table) {
        return NameUtil.getName(table.getCountry(), table.getFirstName(), table.getMiddle(), table.getLastName());
    }
}

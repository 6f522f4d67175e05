/*
 * Maps a cmd number from 0 to 7 to its table name by index; null gives "" and any other number
 * gives its own digits, so 9 gives "9".
 */
package com.crm.rely.backend.util;

/**
 * MT4 交易指令 cmd 的名称
 */
public class CmdUtil {

    private static final String[] NAMES = {"Buy", "Sell", "Buy Limit", "Sell Limit", "Buy Stop", "Sell Stop", "Balance", "Credit"};

    public static String translateCmd(Integer cmd) {
        if (cmd == null) {
            return "";
        }
        return cmd >= 0 && cmd < NAMES.length ? NAMES[cmd] : String.valueOf(cmd);
    }
}

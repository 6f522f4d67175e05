/*
 * Classifies deposit and withdrawal records by the prefix of their comment; matchStartDesc is the
 * only lookup and returns null when nothing matches.
 */
package com.crm.rely.backend.core.enums;

/**
 * PAMM 出入金类型: 按出入金备注的开头 (desc) 识别, 备注形如 "desc:子编号" (如 "PAMM Deposit:12").
 * 以下常量是按代码所定形式取的直白名称.
 */
public enum PammDwType {
    DEPOSIT(1, "PAMM Deposit"),
    WITHDRAWAL(2, "PAMM Withdrawal");

    private final Integer code;
    private final String desc;

    PammDwType(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A null comment returns null; otherwise the first constant whose desc begins the comment
     * wins, and the test is case-sensitive: "PAMM Deposit:12" gives DEPOSIT, while "pamm
     * deposit:12" gives null.
     */
    public static PammDwType matchStartDesc(String comment) {
        if (comment == null) {
            return null;
        }
        for (PammDwType type : values()) {
            if (comment.startsWith(type.desc)) {
                return type;
            }
        }
        return null;
    }
}

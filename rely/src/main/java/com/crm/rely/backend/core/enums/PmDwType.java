/*
 * Classifies PAMM manager-account fund movements by Integer code or by a two-word description;
 * matchCode and matchDesc each return null when no constant fits.
 */
package com.crm.rely.backend.core.enums;

/**
 * PAMM 管理账户出入金类型: desc 为备注 "PAMM:" 之后的前两个词
 * (备注形如 "PAMM:Investor Deposit #123", 四段式后面再多一段; 类型 6 不带单号).
 * 以下常量是按代码所定形式取的直白名称.
 */
public enum PmDwType {
    INVESTOR_DEPOSIT(1, "Investor Deposit"),
    INVESTOR_WITHDRAWAL(2, "Investor Withdrawal"),
    MANAGER_DEPOSIT(3, "Manager Deposit"),
    MANAGER_WITHDRAWAL(4, "Manager Withdrawal"),
    PERFORMANCE_FEE(5, "Performance Fee"),
    MANAGEMENT_FEE(6, "Management Fee");

    private final Integer code;
    private final String desc;

    PmDwType(Integer code, String desc) {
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
     * A null or unknown code such as 7 returns null, because Integer.equals is false for both.
     */
    public static PmDwType matchCode(Integer code) {
        for (PmDwType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Compares the whole string, ignoring case, so the caller must first cut out the two words:
     * "investor deposit" gives INVESTOR_DEPOSIT, but "Investor Deposit #123" gives null, and a
     * null desc also gives null.
     */
    public static PmDwType matchDesc(String desc) {
        for (PmDwType type : values()) {
            if (type.desc.equalsIgnoreCase(desc)) {
                return type;
            }
        }
        return null;
    }
}

/*
 * Turns numeric codes into message keys by appending the code's text to a prefix; a null code
 * gives an empty string. Every keyed method goes through key(), so a code with no entry in
 * messages still yields a key: status 7 gives status_7. Only the MAM type names are returned as
 * literal text.
 */
package com.crm.rely.backend.util;

/**
 * 代码转名称: 多数返回 messages 中的键 (前缀_代码, 如 status_1), 由 LocaleMessage 译成文字; MAM 类型直接返回名称
 */
public class TranslateUtil {

    /**
     * 审核状态: 0 待提交, 1 待审批, 2 通过, 3 驳回
     */
    public static String statusToName(Number status) {
        return key("status_", status);
    }

    /**
     * MAM 挂入/撤出申请状态: 待审批而客户未确认时为 mam_custom_not_confirmed
     */
    public static String mamSubsApplyStatusToName(Number status, Number customConfirm) {
        // Only status 1 with customConfirm 0 is special. A null customConfirm or any other pair
        // falls back to the plain status key, so (1, 1) gives status_1.
        if (status != null && status.intValue() == 1 && customConfirm != null && customConfirm.intValue() == 0) {
            return "mam_custom_not_confirmed";
        }
        return statusToName(status);
    }

    /**
     * MAM 挂入/撤出申请类型: 1 挂入, 2 撤出
     */
    public static String mamSubsApplyTypeToName(Number type) {
        return key("mam_subs_apply_type_", type);
    }

    /**
     * MAM 类型名称: 1 MAM, 2 PAMM, 3 PM
     */
    public static String mamTypeToName(int type) {
        // Any type outside 1 to 3 gives an empty string, the same result the keyed methods give
        // for a null code.
        switch (type) {
            case 1:
                return "MAM";
            case 2:
                return "PAMM";
            case 3:
                return "PM";
            default:
                return "";
        }
    }

    public static String groupTypeToName(Number groupType) {
        return key("group_type_", groupType);
    }

    public static String symbolTypeToName(Number symbolType) {
        return key("symbol_type_", symbolType);
    }

    public static String identityTypeToName(Number identityType) {
        return key("identity_type_", identityType);
    }

    /**
     * 返点类型: 1 主返点, 2 比例返点
     */
    public static String pointTypeToName(Number type) {
        return key("point_type_", type);
    }

    public static String balanceTypeToName(Number balanceType) {
        return key("balance_type_", balanceType);
    }

    public static String balanceOperateTypeToName(Number type) {
        return key("balance_operate_type_", type);
    }

    public static String agentBalanceWithdrawalTypeToName(Number balanceType) {
        return key("agent_balance_withdrawal_type_", balanceType);
    }

    private static String key(String prefix, Number code) {
        // Number.toString decides the suffix, so a Long 2 gives point_type_2 but a Double 2.0
        // gives point_type_2.0.
        return code == null ? "" : prefix + code;
    }
}

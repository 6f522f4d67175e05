package com.crm.rely.backend.core.constant;

/**
 * 常量: 审核状态 (1 待审批, 2 通过, 3 驳回)、账户同步状态、MAM 账户组类型与批量写入条数
 */
public class Constants {

    public static final Integer APPLY_STATUS = 1;

    public static final Integer PASSED_STATUS = 2;

    public static final Integer REJECTED_STATUS = 3;

    /** 待管理端处理 (login_status / deposit_status) */
    public static final Integer MANAGER_PENDING_STATUS = 2;

    /** MAM 申请账户的组类型 */
    public static final Long GROUP_TYPE_MAN = 9L;

    /** 每批写入的最大行数 */
    public static final Integer MAX_INSERT_SIZE = 1000;
}

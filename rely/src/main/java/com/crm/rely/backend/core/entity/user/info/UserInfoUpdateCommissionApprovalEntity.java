/*
 * Carries the agent id and the Integer commissionApproval value to set.
 */
package com.crm.rely.backend.core.entity.user.info;

import lombok.Data;

/**
 * 代理佣金审批开关 修改 (0/1)
 */
@Data
public class UserInfoUpdateCommissionApprovalEntity {
    private Long id;
    private Integer commissionApproval;
}

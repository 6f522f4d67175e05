/*
 * Records the agent, cId, login and login type together with the old and new Float points.
 */
package com.crm.rely.backend.core.entity.custom.commission;

import lombok.Data;

/**
 * 客户佣金变更申请 新增
 */
@Data
public class CustomCommissionApplyAddEntity {
    private Long agentId;
    private Long cId;
    private Long login;
    private Long loginType;
    private Float oldPoint;
    private Float newPoint;
}

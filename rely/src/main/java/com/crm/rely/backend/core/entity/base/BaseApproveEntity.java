/*
 * Superclass for approval requests, extended by the agent-apply and balance-transfer approve
 * entities; status holds the Integer outcome.
 */
package com.crm.rely.backend.core.entity.base;

import java.util.Date;

import lombok.Data;

/**
 * 审批请求: 记录id、审批结果状态、审批说明、审批时间与审批人
 */
@Data
public class BaseApproveEntity {
    private Long id;
    private Integer status;
    private String approveDesc;
    private Date approveTime;
    private Long approveUser;
}

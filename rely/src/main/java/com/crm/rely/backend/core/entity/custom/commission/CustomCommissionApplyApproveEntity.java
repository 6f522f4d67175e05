/*
 * Carries the same five fields as BaseApproveEntity but declares them itself instead of extending
 * it.
 */
package com.crm.rely.backend.core.entity.custom.commission;

import java.util.Date;

import lombok.Data;

/**
 * 客户佣金变更申请 审核
 */
@Data
public class CustomCommissionApplyApproveEntity {
    private Long id;
    private Integer status;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

/*
 * Adds Integer hide and commissionApproval values to the inherited approval fields; equals and
 * hashCode include the parent's fields.
 */
package com.crm.rely.backend.core.entity.ib.apply;

import com.crm.rely.backend.core.entity.base.BaseApproveEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 代理申请审批
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AgentApplyApproveEntity extends BaseApproveEntity {
    private Integer hide;
    private Integer commissionApproval;
}

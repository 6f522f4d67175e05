/*
 * Paged list query wrapping a PageEntity together with an agent id filter.
 */
package com.crm.rely.backend.core.entity.custom.commission;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 客户佣金变更申请 列表
 */
@Data
public class CustomCommissionApplyListEntity {
    private PageEntity page;
    private Long agentId;
}

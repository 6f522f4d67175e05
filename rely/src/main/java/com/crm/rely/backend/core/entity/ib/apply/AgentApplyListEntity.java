/*
 * Paged listing query whose only field is a PageEntity.
 */
package com.crm.rely.backend.core.entity.ib.apply;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 代理申请列表查询条件
 */
@Data
public class AgentApplyListEntity {
    private PageEntity page;
}

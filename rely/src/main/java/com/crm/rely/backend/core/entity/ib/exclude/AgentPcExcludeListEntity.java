/*
 * Paged listing of exclusion rules; its only field is a PageEntity.
 */
package com.crm.rely.backend.core.entity.ib.exclude;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 不返佣代理规则列表查询条件
 */
@Data
public class AgentPcExcludeListEntity {
    private PageEntity page;
}

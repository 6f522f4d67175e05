/*
 * Paged transfer listing wrapping a PageEntity, filtered by agent id.
 */
package com.crm.rely.backend.core.entity.ib.balance;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 代理余额划转列表查询条件
 */
@Data
public class AgentBalanceTransferListEntity {
    private PageEntity page;
    private Long agentId;
}

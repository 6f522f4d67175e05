/*
 * Query input holding paging data and one filter, oldAgentId.
 */
package com.crm.rely.backend.core.entity.account.belong;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 账户归属变更记录查询条件
 */
@Data
public class AccountBelongChangeListEntity {
    private PageEntity page;
    private Long oldAgentId;
}

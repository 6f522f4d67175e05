/*
 * Paged agent list query filtered by group id, stamp and agent id.
 */
package com.crm.rely.backend.core.entity.ib.info;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 代理列表查询条件
 */
@Data
public class IbInfoSearchListEntity {
    private PageEntity page;
    private Long groupId;
    private String stamp;
    private Long agentId;
}

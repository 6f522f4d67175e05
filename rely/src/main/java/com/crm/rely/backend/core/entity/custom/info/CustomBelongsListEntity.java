/*
 * Paged query for downline ownership, filtering by agent id and cId.
 */
package com.crm.rely.backend.core.entity.custom.info;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * ib下线归属列表 (转交客户服务, 分页)
 */
@Data
public class CustomBelongsListEntity {
    private PageEntity page;
    private Long agentId;
    private Long cId;
}

/*
 * Paged template listing filtered by agent id.
 */
package com.crm.rely.backend.core.entity.ib.point;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 点差模版列表查询条件
 */
@Data
public class SysPointListEntity {
    private PageEntity page;
    private Long agentId;
}

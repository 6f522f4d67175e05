/*
 * Fetches one template by id together with an agent id.
 */
package com.crm.rely.backend.core.entity.ib.point;

import lombok.Data;

/**
 * 单个点差模版查询
 */
@Data
public class SysPointSingleEntity {
    private Long id;
    private Long agentId;
}

/*
 * Template id to delete together with an agent id.
 */
package com.crm.rely.backend.core.entity.ib.point;

import lombok.Data;

/**
 * 点差模版删除
 */
@Data
public class SysPointDeleteEntity {
    private Long id;
    private Long agentId;
}

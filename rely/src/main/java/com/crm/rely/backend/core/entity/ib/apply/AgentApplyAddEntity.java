/*
 * Agent application carrying the applying custom id and cId.
 */
package com.crm.rely.backend.core.entity.ib.apply;

import lombok.Data;

/**
 * 代理申请
 */
@Data
public class AgentApplyAddEntity {
    private Long customId;
    private Long cId;
}

package com.crm.rely.backend.core.entity.agent.hidden;

import lombok.Data;

/**
 * 隐藏点数: 点数类型 point -> 值 value
 */
@Data
public class AgentHiddenPointKVEntity {
    private Integer point;
    private Float value;
}

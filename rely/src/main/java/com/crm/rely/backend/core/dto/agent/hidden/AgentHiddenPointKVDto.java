package com.crm.rely.backend.core.dto.agent.hidden;

import lombok.Data;

/**
 * 隐藏返点: 平台 hide 点与数值
 */
@Data
public class AgentHiddenPointKVDto {
    private Integer point;
    private Float value;
}

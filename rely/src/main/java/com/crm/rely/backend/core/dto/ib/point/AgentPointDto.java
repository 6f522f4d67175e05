package com.crm.rely.backend.core.dto.ib.point;

import lombok.Data;

/**
 * 代理返点
 */
@Data
public class AgentPointDto {
    private Integer type;
    private String typeName;
}

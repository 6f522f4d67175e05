package com.crm.rely.backend.core.dto.ib.point;

import lombok.Data;

/**
 * 代理返点变更记录
 */
@Data
public class AgentPointRecordDto {
    private Integer type;
    private String typeName;
    private Integer status;
    private String statusName;
}

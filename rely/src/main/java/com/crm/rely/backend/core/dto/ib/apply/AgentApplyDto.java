package com.crm.rely.backend.core.dto.ib.apply;

import lombok.Data;

/**
 * 代理申请
 */
@Data
public class AgentApplyDto {
    private Integer status;
    private String statusName;
}

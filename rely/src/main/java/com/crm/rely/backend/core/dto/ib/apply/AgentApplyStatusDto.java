/*
 * Holds only status and approveDesc, both null until set.
 */
package com.crm.rely.backend.core.dto.ib.apply;

import lombok.Data;

/**
 * 客户的代理申请状态
 */
@Data
public class AgentApplyStatusDto {
    private Integer status;
    private String approveDesc;
}

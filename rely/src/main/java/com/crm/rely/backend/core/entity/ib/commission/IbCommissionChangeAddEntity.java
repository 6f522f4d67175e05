/*
 * Commission change request: an agent id and an Integer status.
 */
package com.crm.rely.backend.core.entity.ib.commission;

import lombok.Data;

/**
 * 代理佣金变更申请
 */
@Data
public class IbCommissionChangeAddEntity {
    private Long agentId;
    private Integer status;
}

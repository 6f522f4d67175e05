/*
 * Transfer request: source agent, target id, Float amount, currency, platform, status, and two
 * Integer activity-give values.
 */
package com.crm.rely.backend.core.entity.ib.balance;

import lombok.Data;

/**
 * 代理余额划转申请: 转出代理、转入目标(to)与金额
 */
@Data
public class AgentBalanceTransferAddEntity {
    private Long agentId;
    private Long to;
    private Float amount;
    private String currency;
    private String platform;
    private Integer status;
    private Integer activityGive;
    private Integer activityTwoPercentGive;
}

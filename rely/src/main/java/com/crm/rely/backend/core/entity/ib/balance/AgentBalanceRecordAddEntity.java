/*
 * Balance adjustment: agent id, direction type, Float amount, Integer balance type and a free-text
 * comment.
 */
package com.crm.rely.backend.core.entity.ib.balance;

import lombok.Data;

/**
 * 代理余额调整: type 1 增加, type 2 扣减
 */
@Data
public class AgentBalanceRecordAddEntity {
    private Long agentId;
    private Integer type;
    private Float amount;
    private Integer balanceType;
    private String comment;
}

/*
 * Freezes or unfreezes a Float amount on one agent's balance, chosen by the Integer type.
 */
package com.crm.rely.backend.core.entity.ib.balance;

import lombok.Data;

/**
 * 代理余额冻结(type 1)/解冻(type 2)
 */
@Data
public class AgentBalanceFrozenAddEntity {
    private Long agentId;
    private Integer type;
    private Float amount;
}

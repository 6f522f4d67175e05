/*
 * Calculation node with two nested maps of Float points, both created empty on construction so
 * getInstance returns a node ready for put calls without null checks, plus a link to a superior
 * node of the same type.
 */
package com.crm.rely.backend.core.entity.agent.point;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * 返点计算: 客户组 -> 品种分类 -> 点数, 及上级分得的点差
 */
@Data
public class AgentPointUnionCalcEntity {
    private Long agentId;
    private Map<Long, Map<Long, Float>> rebates = new HashMap<>();
    private Map<Long, Map<Long, Float>> commissions = new HashMap<>();
    private AgentPointUnionCalcEntity superAgent;

    public static AgentPointUnionCalcEntity getInstance() {
        return new AgentPointUnionCalcEntity();
    }
}

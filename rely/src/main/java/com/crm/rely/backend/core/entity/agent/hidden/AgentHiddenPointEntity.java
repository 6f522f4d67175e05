/*
 * Node in a chain of agents for hidden-point calculation, holding three maps from point type to
 * Float value and a link to a superior node of the same type; getInstance gives an empty node, and
 * copyOf a new node sharing the source's maps and link.
 */
package com.crm.rely.backend.core.entity.agent.hidden;

import java.util.Map;

import lombok.Data;

/**
 * 隐藏点数层级计算: 自身点数, 分得点数, 累计点数, 上级
 */
@Data
public class AgentHiddenPointEntity {
    private Long agentId;
    private Long pId;
    private Map<Integer, Float> selfPoint;
    private Map<Integer, Float> calcPoint;
    private Map<Integer, Float> cumulativePoint;
    private AgentHiddenPointEntity superEntity;

    public static AgentHiddenPointEntity getInstance() {
        return new AgentHiddenPointEntity();
    }

    /**
     * 浅拷贝
     */
    public static AgentHiddenPointEntity copyOf(AgentHiddenPointEntity source) {
        AgentHiddenPointEntity copy = new AgentHiddenPointEntity();
        copy.setAgentId(source.getAgentId());
        copy.setPId(source.getPId());
        // The map references are assigned, not cloned, so a put on the copy's selfPoint map also
        // shows in the source.
        copy.setSelfPoint(source.getSelfPoint());
        copy.setCalcPoint(source.getCalcPoint());
        copy.setCumulativePoint(source.getCumulativePoint());
        copy.setSuperEntity(source.getSuperEntity());
        return copy;
    }
}

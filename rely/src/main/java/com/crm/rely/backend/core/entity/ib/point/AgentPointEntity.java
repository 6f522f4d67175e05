/*
 * Per-agent point values across classic, vip, instant, standard and cent instrument categories,
 * with an Integer cpa and a superAgent link to another node of the same type, so a chain of agents
 * can be walked upward; getInstance builds a zeroed starting node.
 */
package com.crm.rely.backend.core.entity.ib.point;

import lombok.Data;

/**
 * 代理点数及其上级代理点数(用于逐级计算返佣)
 */
@Data
public class AgentPointEntity {
    private Long agentId;
    /**
     * getInstance does not set cpa, so it stays null on a fresh node.
     */
    private Integer cpa;
    private Float classicFx;
    private Float classicCfd;
    private Float classicIndex;
    private Float classicMetal;
    private Float vipFx;
    private Float vipCfd;
    private Float vipIndex;
    private Float vipMetal;
    private Float instantFx;
    private Float instantMetal;
    private Float instantIndex;
    private Float comPointOne;
    private Float comPointTwo;
    private Float comPointThree;
    private Float standardFx;
    private Float standardCfd;
    private Float standardIndex;
    private Float standardMetal;
    private Float centFx;
    private Float centCfd;
    private Float centIndex;
    private Float centMetal;
    /**
     * getInstance leaves this null, so a fresh node has no superior.
     */
    private AgentPointEntity superAgent;

    /**
     * 空点数: 各点数为0, 无上级
     */
    public static AgentPointEntity getInstance() {
        // Sets all twenty-two Float fields to 0 so unboxing them in arithmetic does not throw;
        // agentId, cpa and superAgent stay null.
        AgentPointEntity entity = new AgentPointEntity();
        entity.setClassicFx(0F);
        entity.setClassicCfd(0F);
        entity.setClassicIndex(0F);
        entity.setClassicMetal(0F);
        entity.setVipFx(0F);
        entity.setVipCfd(0F);
        entity.setVipIndex(0F);
        entity.setVipMetal(0F);
        entity.setInstantFx(0F);
        entity.setInstantMetal(0F);
        entity.setInstantIndex(0F);
        entity.setComPointOne(0F);
        entity.setComPointTwo(0F);
        entity.setComPointThree(0F);
        entity.setStandardFx(0F);
        entity.setStandardCfd(0F);
        entity.setStandardIndex(0F);
        entity.setStandardMetal(0F);
        entity.setCentFx(0F);
        entity.setCentCfd(0F);
        entity.setCentIndex(0F);
        entity.setCentMetal(0F);
        return entity;
    }
}

/*
 * Create request for a named point template tied to agentId, with thirteen Float values: classic
 * and vip categories, three instant ones, comPointOne and comPointTwo; there are no standard, cent
 * or comPointThree fields.
 */
package com.crm.rely.backend.core.entity.ib.point;

import lombok.Data;

/**
 * 点差模版新增
 */
@Data
public class SysPointAddEntity {
    private Long agentId;
    private String name;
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
}

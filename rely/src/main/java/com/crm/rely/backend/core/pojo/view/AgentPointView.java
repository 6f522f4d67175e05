/*
 * Lombok's @Data supplies the getters, setters, equals, hashCode and toString for this row of
 * point figures; every field is a boxed type, so a value that was never set stays null instead of
 * zero.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 代理返点: 代理及其上级id与各品种点数
 */
@Data
public class AgentPointView {
    private Long id;
    private Long agentId;
    private Long pid;
    private Integer type;
    private Float percent;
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
    private Date validTime;
    private Date addTime;
}

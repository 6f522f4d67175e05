/*
 * Lombok @Data bean with the same eleven category points and two comPoint values as AgentPointDto,
 * plus Integer main, isSys and type. It has modifyUser, modifyTime and modifyIp, but only addUser
 * on the add side.
 */
package com.crm.rely.backend.core.dto.ib.point;

import java.util.Date;

import lombok.Data;

/**
 * 点差模板
 */
@Data
public class SysPointDto {
    private Long id;
    private String name;
    private Long agentId;
    private Integer main;
    private Integer isSys;
    private Integer type;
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
    private Long addUser;
    private Long modifyUser;
    private Date modifyTime;
    private String modifyIp;
}

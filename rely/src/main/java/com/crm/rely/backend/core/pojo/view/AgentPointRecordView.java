/*
 * A plain Lombok holder for one agent point change record. It holds the agent with ibNo and pIbNo,
 * type, status and pointId, the old and new percent, a full old and a full new set of point
 * values, validTime, and audit and name fields.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 代理返点记录列表
 */
@Data
public class AgentPointRecordView {
    private Long id;
    private Long agentId;
    private String ibNo;
    private String pIbNo;
    private Integer type;
    private Integer status;
    private Long pointId;
    private Float oldPercent;
    private Float newPercent;
    /**
     * The old* and new* groups mirror SysPointTable's classic, vip and instant fields plus
     * comPointOne and comPointTwo, thirteen fields each, so one record carries both sides of the
     * change.
     */
    private Float oldClassicFx;
    private Float oldClassicCfd;
    private Float oldClassicIndex;
    private Float oldClassicMetal;
    private Float oldVipFx;
    private Float oldVipCfd;
    private Float oldVipIndex;
    private Float oldVipMetal;
    private Float oldInstantFx;
    private Float oldInstantMetal;
    private Float oldInstantIndex;
    private Float oldComPointOne;
    private Float oldComPointTwo;
    private Float newClassicFx;
    private Float newClassicCfd;
    private Float newClassicIndex;
    private Float newClassicMetal;
    private Float newVipFx;
    private Float newVipCfd;
    private Float newVipIndex;
    private Float newVipMetal;
    private Float newInstantFx;
    private Float newInstantMetal;
    private Float newInstantIndex;
    private Float newComPointOne;
    private Float newComPointTwo;
    private Date validTime;
    private Date addTime;
    private Long addUser;
    private String addIp;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}

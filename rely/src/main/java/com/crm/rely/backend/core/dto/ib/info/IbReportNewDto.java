/*
 * Has the same eleven fields, names and types as AgentInfoTreeDto and IbSubsInfoDto, kept as its
 * own class.
 */
package com.crm.rely.backend.core.dto.ib.info;

import java.util.Date;

import lombok.Data;

/**
 * 新增代理报表
 */
@Data
public class IbReportNewDto {
    private Long id;
    private Long pid;
    private Long cId;
    private String ibNo;
    private String name;
    private String stamp;
    private Long groupId;
    private Long agentLevel;
    private Integer levelNum;
    private Integer fixedHide;
    private Date addTime;
}

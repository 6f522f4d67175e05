/*
 * Shares its fields with IbReportNewDto, but it is a distinct type, so a change to one does not
 * reach the other.
 */
package com.crm.rely.backend.core.dto.ib.info;

import java.util.Date;

import lombok.Data;

/**
 * 下级代理信息
 */
@Data
public class IbSubsInfoDto {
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

/*
 * Lombok @Data bean holding ibNo and stamp, plus add and modify fields for time, user and ip.
 */
package com.crm.rely.backend.core.dto.ib.exclude;

import java.util.Date;

import lombok.Data;

/**
 * 代理 PC 排除规则
 */
@Data
public class AgentPcExcludeDto {
    private Long id;
    private String ibNo;
    private String stamp;
    private Date addTime;
    private Long addUser;
    private String addIp;
    private Date modifyTime;
    private Long modifyUser;
    private String modifyIp;
}

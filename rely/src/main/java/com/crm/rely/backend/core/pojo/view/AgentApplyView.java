/*
 * A plain Lombok holder for one agent application listing: the applicant's customer ids, pid and
 * pIbNo, the level, group, sales and point ids, the status with approval details, and contact
 * fields.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 代理申请列表
 */
@Data
public class AgentApplyView {
    private Long id;
    private Long customId;
    private Long cId;
    private Long pid;
    private String pIbNo;
    private Long agentLevel;
    private Long groupId;
    private Long salesId;
    private Long pointId;
    private Integer status;
    private Date addTime;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
    private String email;
}

/*
 * Lombok @Data generates accessors, equals, hashCode and toString. The old and new agentId/ibNo
 * pairs sit beside the add and approve fields, and every field is a nullable wrapper.
 */
package com.crm.rely.backend.core.dto.account.belong;

import java.util.Date;

import lombok.Data;

/**
 * 账户归属变更申请
 */
@Data
public class AccountBelongChangeDto {
    private Long id;
    private Long login;
    private Long oldAgentId;
    private String oldIbNo;
    private Long newAgentId;
    private String newIbNo;
    private Long customId;
    private Long cId;
    private Integer status;
    private Integer taskStatus;
    private Date addTime;
    private Long addUser;
    private String addIp;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
    private String statusName;
}

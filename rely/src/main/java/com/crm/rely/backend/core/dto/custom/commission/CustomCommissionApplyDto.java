/*
 * Lombok @Data bean. oldPoint and newPoint are Float and sit beside the status and approve fields.
 * The cId accessors are named getCId and setCId.
 */
package com.crm.rely.backend.core.dto.custom.commission;

import java.util.Date;

import lombok.Data;

/**
 * 客户佣金申请
 */
@Data
public class CustomCommissionApplyDto {
    private Long id;
    private Long agentId;
    private Long cId;
    private Long login;
    private Long loginType;
    private Float oldPoint;
    private Float newPoint;
    private Integer status;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
    private String statusName;
}

/*
 * Holds one commission application row with Lombok-generated accessors, keeping the old and new
 * point values side by side.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 客户佣金申请列表
 */
@Data
public class CustomCommissionApplyView {
    private Long id;
    private Long agentId;
    /**
     * Lombok names these accessors getCId and setCId.
     */
    private Long cId;
    private Long login;
    private Long loginType;
    private Float oldPoint;
    private Float newPoint;
    private Integer status;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

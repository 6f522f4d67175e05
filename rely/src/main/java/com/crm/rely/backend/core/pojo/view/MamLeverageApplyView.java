/*
 * Leverage request row: login, login type and platform, status, and the approval user, time and
 * description.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * MAM杠杆申请列表
 */
@Data
public class MamLeverageApplyView {
    private Long id;
    private Long agentId;
    private Long cId;
    private Long login;
    private Long loginType;
    private String platform;
    private Integer status;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

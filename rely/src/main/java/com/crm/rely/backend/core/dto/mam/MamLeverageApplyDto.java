/*
 * One leverage change request for a login, with an Integer status and statusName, plus the
 * approval time, user and note.
 */
package com.crm.rely.backend.core.dto.mam;

import java.util.Date;

import lombok.Data;

/**
 * MAM 修改杠杆申请列表
 */
@Data
public class MamLeverageApplyDto {
    private Long id;
    private Long agentId;
    private Long cId;
    private Long login;
    private Long loginType;
    private String platform;
    private Integer status;
    private String statusName;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

/*
 * Carries the review of one leverage-change request by id: status, review time, reviewer and note.
 */
package com.crm.rely.backend.core.entity.mam;

import java.util.Date;

import lombok.Data;

/**
 * MAM 杠杆修改申请 审核
 */
@Data
public class MamLeverageApplyApproveEntity {
    private Long id;
    private Integer status;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

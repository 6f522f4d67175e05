/*
 * Carries the review of one sub-account request by id: status, review time, reviewer and note.
 */
package com.crm.rely.backend.core.entity.mam;

import java.util.Date;

import lombok.Data;

/**
 * MAM 子账户申请 审核
 */
@Data
public class MamSubsApproveEntity {
    private Long id;
    private Integer status;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

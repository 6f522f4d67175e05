/*
 * Carries the review of one password-reset request by id, with readPwd and tradePwd values sent
 * alongside the decision.
 */
package com.crm.rely.backend.core.entity.mam;

import java.util.Date;

import lombok.Data;

/**
 * MAM 重置密码申请 审核
 */
@Data
public class MamPwdResetApproveEntity {
    private Long id;
    private Integer status;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
    private String readPwd;
    private String tradePwd;
}

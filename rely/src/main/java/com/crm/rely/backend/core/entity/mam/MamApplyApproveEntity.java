/*
 * Carries a review decision for one MAM application by id, along with the login, readPwd, tradePwd
 * and pmNo values sent with it.
 */
package com.crm.rely.backend.core.entity.mam;

import java.util.Date;

import lombok.Data;

/**
 * MAM 申请 审核
 */
@Data
public class MamApplyApproveEntity {
    private Long id;
    private Integer status;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
    private Long login;
    private String readPwd;
    private String tradePwd;
    private Integer pmNo;
}

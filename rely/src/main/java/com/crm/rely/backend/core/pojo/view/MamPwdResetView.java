/*
 * Password reset request row for a MAM login, with read and trade password values and the approval
 * user, time and description.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * MAM密码重置列表
 */
@Data
public class MamPwdResetView {
    private Long id;
    private Long agentId;
    private Long cId;
    private Long login;
    private Long loginType;
    private String platform;
    private Integer status;
    private String readPwd;
    private String tradePwd;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

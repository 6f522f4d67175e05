/*
 * Carries a password-change request with the same fields as the reset request: agent, cId, login,
 * loginType and platform.
 */
package com.crm.rely.backend.core.entity.mam;

import lombok.Data;

/**
 * MAM 修改密码申请 新增
 */
@Data
public class MamRepwdAddEntity {
    private Long agentId;
    private Long cId;
    private Long login;
    private Long loginType;
    private String platform;
}

/*
 * Like MamPwdResetDto but without the approval time, user and note fields.
 */
package com.crm.rely.backend.core.dto.mam;

import lombok.Data;

/**
 * MAM 修改密码申请列表
 */
@Data
public class MamRepwdDto {
    private Long id;
    private Long agentId;
    private Long cId;
    private Long login;
    private Long loginType;
    private String platform;
    private Integer status;
    private String statusName;
}

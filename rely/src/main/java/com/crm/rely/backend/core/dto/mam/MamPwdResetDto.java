package com.crm.rely.backend.core.dto.mam;

import lombok.Data;

/**
 * MAM 重置密码申请列表
 */
@Data
public class MamPwdResetDto {
    private Integer status;
    private String statusName;
}

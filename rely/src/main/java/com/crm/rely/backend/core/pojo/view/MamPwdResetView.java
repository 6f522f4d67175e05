package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * MAM密码重置列表
 */
@Data
public class MamPwdResetView {
    private Integer status;
}

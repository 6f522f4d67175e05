package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * MAM修改密码列表
 */
@Data
public class MamRepwdView {
    private Integer status;
}

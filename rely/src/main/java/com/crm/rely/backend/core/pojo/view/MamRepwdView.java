/*
 * Minimal password change request row: ids, login, login type, platform and status, with no
 * approval fields.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * MAM修改密码列表
 */
@Data
public class MamRepwdView {
    private Long id;
    private Long agentId;
    private Long cId;
    private Long login;
    private Long loginType;
    private String platform;
    private Integer status;
}

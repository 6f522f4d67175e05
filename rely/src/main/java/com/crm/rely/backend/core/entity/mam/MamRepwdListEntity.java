/*
 * Paged query of password-change requests, narrowed by agentId.
 */
package com.crm.rely.backend.core.entity.mam;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * MAM 修改密码申请 列表
 */
@Data
public class MamRepwdListEntity {
    private PageEntity page;
    private Long agentId;
}

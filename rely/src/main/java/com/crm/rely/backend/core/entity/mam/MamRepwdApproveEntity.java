package com.crm.rely.backend.core.entity.mam;

/**
 * MAM 修改密码申请 审核
 */
public class MamRepwdApproveEntity {
}

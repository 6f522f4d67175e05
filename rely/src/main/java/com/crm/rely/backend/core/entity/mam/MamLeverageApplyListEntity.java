/*
 * Paged query of leverage-change requests, narrowed by agentId; page holds the paging parameters.
 */
package com.crm.rely.backend.core.entity.mam;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * MAM 杠杆修改申请 列表
 */
@Data
public class MamLeverageApplyListEntity {
    private PageEntity page;
    private Long agentId;
}

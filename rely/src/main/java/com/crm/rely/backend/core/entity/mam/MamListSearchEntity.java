/*
 * Paged search of MAM accounts for one agent, with the paging parameters in page.
 */
package com.crm.rely.backend.core.entity.mam;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * MAM 列表 查询
 */
@Data
public class MamListSearchEntity {
    private PageEntity page;
    private Long agentId;
}

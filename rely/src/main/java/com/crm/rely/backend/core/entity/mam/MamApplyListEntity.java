/*
 * Paged list query for one agent's MAM applications, carrying both a single mamType and a list of
 * types.
 */
package com.crm.rely.backend.core.entity.mam;

import java.util.List;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * MAM 申请 列表
 */
@Data
public class MamApplyListEntity {
    private PageEntity page;
    private Long agentId;
    private Integer mamType;
    private List<Integer> mamTypes;
}

/*
 * Carries a sub-account request: agent, cId, target mamId, a type code, the subs id list and the
 * customConfirm value.
 */
package com.crm.rely.backend.core.entity.mam;

import java.util.List;

import lombok.Data;

/**
 * MAM 子账户挂入/撤销申请 新增
 */
@Data
public class MamSubsApplyAddEntity {
    private Long agentId;
    private Long cId;
    private Long mamId;
    private Integer type;
    private List<Long> subs;
    private Integer customConfirm;
}

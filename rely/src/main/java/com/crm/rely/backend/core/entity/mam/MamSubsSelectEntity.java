/*
 * Query for the sub-accounts selectable under mamId, given a type and an agentId.
 */
package com.crm.rely.backend.core.entity.mam;

import lombok.Data;

/**
 * MAM 可挂入/可撤销的子账户 查询
 */
@Data
public class MamSubsSelectEntity {
    private Long mamId;
    private Integer type;
    private Long agentId;
}

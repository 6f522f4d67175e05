/*
 * Identifies the MAM application to delete by id, together with its agentId.
 */
package com.crm.rely.backend.core.entity.mam;

import lombok.Data;

/**
 * MAM 申请 删除
 */
@Data
public class MamApplyDeleteEntity {
    private Long id;
    private Long agentId;
}

/*
 * Carries a new leverage-change request: agent, cId, trading login, its loginType and platform.
 */
package com.crm.rely.backend.core.entity.mam;

import lombok.Data;

/**
 * MAM 杠杆修改申请 新增
 */
@Data
public class MamLeverageApplyAddEntity {
    private Long agentId;
    private Long cId;
    private Long login;
    private Long loginType;
    private String platform;
}

/*
 * Carries a new MAM application: the requesting agent, the account setup (platform, type, leverage
 * and currency), the fee values, the owner and account ids, a password and the add time.
 */
package com.crm.rely.backend.core.entity.mam;

import java.util.Date;

import lombok.Data;

/**
 * MAM 申请 新增
 */
@Data
public class MamApplyAddEntity {
    private Long agentId;
    private Integer type;
    private String platform;
    private Long accountType;
    private Integer leverage;
    private String currency;
    private Float commission;
    private Float percent;
    private Long ownerId;
    private Long accountId;
    private String password;
    private Date addTime;
}

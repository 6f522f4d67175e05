/*
 * One MAM application row with applicant contacts, requested account settings, and the approval
 * time, user and note. leverage and currency are single Strings here, while MamApplyDataDto offers
 * them as lists. type and status are Integer codes, with typeName beside type. mamId and mamExists
 * are carried as well, mamExists as an Integer.
 */
package com.crm.rely.backend.core.dto.mam;

import java.util.Date;

import lombok.Data;

/**
 * MAM 申请列表
 */
@Data
public class MamApplyDto {
    private Long id;
    private Long agentId;
    private Integer type;
    private String typeName;
    private Integer status;
    private String platform;
    private Long accountType;
    private Long groupType;
    private String ibNo;
    private String email;
    private String mobile;
    private String identity;
    private String leverage;
    private String currency;
    private Float commission;
    private Float percent;
    private Long commissionLogin;
    private Long ownerId;
    private Long accountId;
    private Date addTime;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
    private Long mamId;
    private Integer mamExists;
}

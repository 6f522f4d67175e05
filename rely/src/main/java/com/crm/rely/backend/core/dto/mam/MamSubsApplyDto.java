/*
 * One request linking a sub account to a MAM, with mamId and mam, plus sub and the subs String.
 * customConfirm is an Integer alongside the status and type codes and their names.
 */
package com.crm.rely.backend.core.dto.mam;

import java.util.Date;

import lombok.Data;

/**
 * MAM 挂入/撤出申请列表
 */
@Data
public class MamSubsApplyDto {
    private Long id;
    private Long agentId;
    private Long cId;
    private Long mamId;
    private Long mam;
    private String platform;
    private Long sub;
    private String subs;
    private Integer status;
    private String statusName;
    private Integer type;
    private String typeName;
    private Integer customConfirm;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

/*
 * Follow request row holding mamId, mam, sub and subs as given, plus status, type, customConfirm
 * and the approval user, time and description.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * MAM跟随申请列表
 */
@Data
public class MamSubsApplyView {
    private Long id;
    private Long agentId;
    private Long cId;
    private Long mamId;
    private Long mam;
    private String platform;
    private Long sub;
    private String subs;
    private Integer status;
    private Integer type;
    private Integer customConfirm;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

/*
 * MAM account row holding login credentials, owner and account ids, percent, comPoint and subs as
 * one String; Lombok generates its accessors.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * MAM列表
 */
@Data
public class MamListView {
    private Long id;
    private Long agentId;
    private Long applyId;
    private String platform;
    private Long login;
    private String pwd;
    private String readPwd;
    private String tradePwd;
    private Integer type;
    private Long accountType;
    private Long accountId;
    private Long ownerId;
    private Float percent;
    private Integer pmNo;
    private String subs;
    private Date addTime;
    private Date validTime;
    private Integer identityType;
    private Float comPoint;
    private String closeFunctions;
}

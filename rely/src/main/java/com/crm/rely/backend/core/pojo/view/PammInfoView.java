/*
 * PAMM account row with credential fields, owner and account ids, pmNo and percent; subs stays one
 * String and is never split in this class.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * PAMM信息, 跟随账号为逗号分隔串
 */
@Data
public class PammInfoView {
    private Long id;
    private Long agentId;
    private Long applyId;
    private Integer type;
    private String platform;
    private Long login;
    private String pwd;
    private String readPwd;
    private String tradePwd;
    private Long accountType;
    private Long accountId;
    private Long ownerId;
    private Integer pmNo;
    private String subs;
    private Float percent;
    private Date addTime;
    private Date validTime;
}

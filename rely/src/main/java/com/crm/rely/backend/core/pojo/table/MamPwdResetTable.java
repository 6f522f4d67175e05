/*
 * JPA entity for mam_pwd_reset: a request for one login carrying readPwd and tradePwd strings, a
 * status, and approval time, user and description.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * MAM 密码重置申请
 */
@Data
@Entity
@Table(name = "mam_pwd_reset")
public class MamPwdResetTable extends BaseTable {
    private Long agentId;
    private Long cId;
    private Long login;
    private Long loginType;
    private String platform;
    private Integer status;
    private String readPwd;
    private String tradePwd;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

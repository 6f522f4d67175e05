/*
 * JPA entity for mam_apply: one application from an agentId carrying account setup fields (type,
 * platform, account and group type, leverage, currency, commission, percent, commissionLogin),
 * contact data, ownerId and accountId, a password string and approval time, user and description.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * MAM/PAMM 申请
 */
@Data
@Entity
@Table(name = "mam_apply")
public class MamApplyTable extends BaseTable {
    private Long agentId;
    private Integer type;
    private Integer status;
    private String platform;
    private Long accountType;
    private Long groupType;
    private String ibNo;
    private String email;
    private String mobile;
    private String identity;
    /**
     * leverage is a String here while CustomLoginTable keeps leverage as an Integer, so moving a
     * value between them needs parsing.
     */
    private String leverage;
    private String currency;
    private Float commission;
    private Float percent;
    private Long commissionLogin;
    private Long ownerId;
    private Long accountId;
    private String password;
    private Date addTime;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

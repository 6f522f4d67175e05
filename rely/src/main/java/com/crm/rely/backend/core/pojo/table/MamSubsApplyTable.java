/*
 * JPA entity for mam_subs_apply: a request on a mam account (mamId and mam) from an agentId and
 * cId, naming one sub as a Long and subs as a string, with type, customConfirm, status and
 * approval fields.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * MAM 子账户挂入/撤出申请
 */
@Data
@Entity
@Table(name = "mam_subs_apply")
public class MamSubsApplyTable extends BaseTable {
    private Long agentId;
    private Long cId;
    private Long mamId;
    private Long mam;
    private String platform;
    private Long sub;
    private String subs;
    private Integer type;
    private Integer customConfirm;
    private Integer status;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

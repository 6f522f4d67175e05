/*
 * JPA entity for mam_list_delete whose first sixteen fields repeat those of MamListTable one for
 * one, followed by the modification user, time and IP. A column added to MamListTable needs the
 * same field here to keep the two entities matching.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 已删除的 MAM 列表记录
 */
@Data
@Entity
@Table(name = "mam_list_delete")
public class MamListDeleteTable extends BaseTable {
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
    private Float percent;
    private Integer pmNo;
    private String subs;
    private Date addTime;
    private Date validTime;
    private Long modifyUser;
    private Date modifyTime;
    private String modifyIp;
}

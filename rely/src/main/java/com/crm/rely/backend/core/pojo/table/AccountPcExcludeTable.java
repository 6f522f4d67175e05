/*
 * Row of account_pc_exclude linking a login to its agentPcExcludeId, with the triggerStamp, a note
 * and the adding user; addTime is filled on insert when null.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 不返佣账户
 */
@Data
@Entity
@Table(name = "account_pc_exclude")
public class AccountPcExcludeTable extends BaseTable {
    private Long login;
    private Long agentPcExcludeId;
    private String triggerStamp;
    private String note;
    private Date addTime;
    private Long addUser;
}

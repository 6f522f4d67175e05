/*
 * Row of account_belong_change: a request to move login from oldAgentId to newAgentId, with
 * customer ids, status, a separate taskStatus, the requester details and the review fields.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 账户归属变更申请
 */
@Data
@Entity
@Table(name = "account_belong_change")
public class AccountBelongChangeTable extends BaseTable {
    private Long login;
    private Long oldAgentId;
    private Long newAgentId;
    private Long customId;
    private Long cId;
    private Integer status;
    private Integer taskStatus;
    /**
     * Declaring addTime here lets BaseTable fill it with the current time on insert when it is
     * left null.
     */
    private Date addTime;
    private Long addUser;
    private String addIp;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

/*
 * Row of agent_apply: a customer's request to become an agent, with the proposed parent pid,
 * level, group, sales and point ids, then the status and the review time, user and note; addTime
 * is filled on insert when null.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理申请
 */
@Data
@Entity
@Table(name = "agent_apply")
public class AgentApplyTable extends BaseTable {
    private Long customId;
    private Long cId;
    private Long pid;
    private Long agentLevel;
    private Long groupId;
    private Long salesId;
    private Long pointId;
    private Integer status;
    private Date addTime;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}

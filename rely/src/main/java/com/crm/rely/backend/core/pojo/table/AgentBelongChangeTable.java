/*
 * Row of agent_belong_change logging agentId moving from oldAgentId to newAgentId, with who made
 * the change and from which IP; addTime is filled on insert when null.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理归属变更记录
 */
@Data
@Entity
@Table(name = "agent_belong_change")
public class AgentBelongChangeTable extends BaseTable {
    private Long agentId;
    private Long oldAgentId;
    private Long newAgentId;
    private Date addTime;
    private Long addUser;
    private String addIp;
}

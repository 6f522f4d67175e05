/*
 * JPA entity for agent_hidden_point storing, per agentId and pid, a points value kept as a single
 * string, plus the time added and the modification time, user and IP.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理隐藏返佣点数
 */
@Data
@Entity
@Table(name = "agent_hidden_point")
public class AgentHiddenPointTable extends BaseTable {
    private Long agentId;
    private Long pid;
    private String points;
    private Date addTime;
    private Date modifyTime;
    private Long modifyUser;
    private String modifyIp;
}

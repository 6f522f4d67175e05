/*
 * JPA entity for agent_pc_exclude keyed by an ibNo string with a stamp string, plus two separate
 * sets of audit columns: one for who added the row, when and from which IP, and one for the last
 * modification.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 不返佣代理规则
 */
@Data
@Entity
@Table(name = "agent_pc_exclude")
public class AgentPcExcludeTable extends BaseTable {
    private String ibNo;
    private String stamp;
    private Date addTime;
    private Long addUser;
    private String addIp;
    private Date modifyTime;
    private Long modifyUser;
    private String modifyIp;
}

/*
 * JPA entity for agent_point_union_specific linking an agentId to a Long groupCategory, with the
 * time and user that added the link.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理特殊客户组
 */
@Data
@Entity
@Table(name = "agent_point_union_specific")
public class AgentPointUnionSpecificTable extends BaseTable {
    private Long agentId;
    private Long groupCategory;
    private Date addTime;
    private Long addUser;
}

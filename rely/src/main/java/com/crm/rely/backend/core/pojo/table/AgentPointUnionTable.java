/*
 * JPA entity for agent_point_union tying an agentId, pid and customId to rebates and commissions
 * strings, with add and modify audit fields.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理点差阶梯点数
 */
@Data
@Entity
@Table(name = "agent_point_union")
public class AgentPointUnionTable extends BaseTable {
    private Long agentId;
    private Long pid;
    private Long customId;
    /**
     * The text definition lets generated DDL hold values longer than the default 255-character
     * varchar.
     */
    @Column(columnDefinition = "text")
    private String rebates;
    @Column(columnDefinition = "text")
    private String commissions;
    private Date addTime;
    private Long addUser;
    private Date modifyTime;
    private Long modifyUser;
}

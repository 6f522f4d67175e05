/*
 * Row of agent_balance_frozen holding agentId, an Integer type code and a Float amount; with no
 * addTime, BaseTable's insert hook leaves it alone.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理余额冻结/解冻记录
 */
@Data
@Entity
@Table(name = "agent_balance_frozen")
public class AgentBalanceFrozenTable extends BaseTable {
    private Long agentId;
    private Integer type;
    private Float amount;
}

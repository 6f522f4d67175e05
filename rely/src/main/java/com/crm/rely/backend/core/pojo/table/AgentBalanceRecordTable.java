/*
 * Row of agent_balance_record: one balance change for agentId, with type and balanceType codes, a
 * Float amount and a comment; addTime is filled on insert when null.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理余额变动记录
 */
@Data
@Entity
@Table(name = "agent_balance_record")
public class AgentBalanceRecordTable extends BaseTable {
    private Long agentId;
    private Integer type;
    private Integer balanceType;
    private Float amount;
    private String comment;
    private Date addTime;
}

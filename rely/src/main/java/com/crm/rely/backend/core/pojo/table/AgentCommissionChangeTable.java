/*
 * Row of agent_commission_change holding only agentId and status besides the inherited id; with no
 * addTime, the insert hook sets nothing.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理佣金变更申请
 */
@Data
@Entity
@Table(name = "agent_commission_change")
public class AgentCommissionChangeTable extends BaseTable {
    private Long agentId;
    private Integer status;
}

/*
 * JPA entity mapped to table agent_custom_exclude, one ibNo string per row, with accessors
 * generated by Lombok @Data.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 客户审核排除代理
 */
@Data
@Entity
@Table(name = "agent_custom_exclude")
public class AgentCustomExcludeTable extends BaseTable {
    private String ibNo;
}

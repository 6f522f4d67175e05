/*
 * JPA entity for agent_custom_link pairing a Long ibId with a loginConfig string, with accessors
 * generated by @Data.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理自定义开户链接
 */
@Data
@Entity
@Table(name = "agent_custom_link")
public class AgentCustomLinkTable extends BaseTable {
    private Long ibId;
    private String loginConfig;
}

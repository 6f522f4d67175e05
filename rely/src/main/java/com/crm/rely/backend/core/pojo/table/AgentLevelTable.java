/*
 * JPA entity for agent_level: each row holds an Integer levelNum, a levelCode string, a Long subId
 * and an Integer validSub.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理等级
 */
@Data
@Entity
@Table(name = "agent_level")
public class AgentLevelTable extends BaseTable {
    private Integer levelNum;
    private String levelCode;
    private Long subId;
    private Integer validSub;
}

/*
 * Create request for a group category: name, country, a List of agent ids in agentId, rebate and
 * commission symbol-category point lists, and Integer display and display order values.
 */
package com.crm.rely.backend.core.entity.custom.group.category;

import java.util.List;

import com.crm.rely.backend.core.entity.agent.point.AgentPointSymbolCategoryEntity;

import lombok.Data;

/**
 * 客户组等级 新增
 */
@Data
public class CustomGroupCategoryAddEntity {
    private String categoryName;
    private String country;
    private List<Long> agentId;
    private List<AgentPointSymbolCategoryEntity> rebates;
    private List<AgentPointSymbolCategoryEntity> commissions;
    private Integer display;
    private Integer displayOrder;
}

/*
 * Update request with the same fields as the create entity plus the id of the category to change;
 * agentId is a List of agent ids, and rebates and commissions are lists of symbol-category points.
 */
package com.crm.rely.backend.core.entity.custom.group.category;

import java.util.List;

import com.crm.rely.backend.core.entity.agent.point.AgentPointSymbolCategoryEntity;

import lombok.Data;

/**
 * 客户组等级 修改
 */
@Data
public class CustomGroupCategoryUpdateEntity {
    private Long id;
    private String categoryName;
    private String country;
    private List<Long> agentId;
    private List<AgentPointSymbolCategoryEntity> rebates;
    private List<AgentPointSymbolCategoryEntity> commissions;
    private Integer display;
    private Integer displayOrder;
}

/*
 * Links a group category and an Integer valid value to a list of per-symbol-category commission
 * points.
 */
package com.crm.rely.backend.core.entity.agent.point;

import java.util.List;

import lombok.Data;

/**
 * 客户组佣金配置
 */
@Data
public class AgentPointCommissionGroupEntity {
    private Long groupCategory;
    private Integer valid;
    private List<AgentPointSymbolCategoryEntity> symbolPoints;
}

/*
 * Holds a category id with one rebate and one commission symbol-category point, each a category id
 * and Float point pair.
 */
package com.crm.rely.backend.core.entity.agent.point;

import lombok.Data;

/**
 * 客户组新增品种点数
 */
@Data
public class AgentPointAddSymbolPointEntity {
    private Long categoryId;
    private AgentPointSymbolCategoryEntity rebate;
    private AgentPointSymbolCategoryEntity commission;
}

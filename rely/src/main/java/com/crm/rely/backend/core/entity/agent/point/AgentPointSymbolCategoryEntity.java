/*
 * One symbol category id paired with a Float point value.
 */
package com.crm.rely.backend.core.entity.agent.point;

import lombok.Data;

/**
 * 品种分类点数
 */
@Data
public class AgentPointSymbolCategoryEntity {
    private Long symbolCategory;
    private Float point;
}

/*
 * Lombok adds a no-argument constructor and an all-argument one in field order, so reordering
 * fields changes that constructor's signature.
 */
package com.crm.rely.backend.core.dto.agent.point;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 品种分类点数 (带分类名称)
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentPointSymbolCategoryDto {
    private Long symbolCategory;
    private String symbolCategoryName;
    private Float point;
}

/*
 * Same shape as the commission group holder: a group category, an Integer valid value and a list
 * of symbol-category rebate points.
 */
package com.crm.rely.backend.core.entity.agent.point;

import java.util.List;

import lombok.Data;

/**
 * 客户组返点配置
 */
@Data
public class AgentPointRebateGroupEntity {
    private Long groupCategory;
    private Integer valid;
    private List<AgentPointSymbolCategoryEntity> symbolPoints;
}

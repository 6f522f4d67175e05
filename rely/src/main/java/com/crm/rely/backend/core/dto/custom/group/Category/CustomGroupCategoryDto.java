/*
 * agentId is a list of ids despite its singular name. rebates and commissions hold
 * AgentPointSymbolCategoryEntity rows, and display and displayOrder are Integers.
 */
package com.crm.rely.backend.core.dto.custom.group.Category;

import java.util.List;

import com.crm.rely.backend.core.entity.agent.point.AgentPointSymbolCategoryEntity;
import lombok.Data;

/**
 * 客户组分类
 */
@Data
public class CustomGroupCategoryDto {
    private Long id;
    private String categoryName;
    private String country;
    private List<Long> agentId;
    private List<AgentPointSymbolCategoryEntity> rebates;
    private List<AgentPointSymbolCategoryEntity> commissions;
    private Integer display;
    private Integer displayOrder;
}

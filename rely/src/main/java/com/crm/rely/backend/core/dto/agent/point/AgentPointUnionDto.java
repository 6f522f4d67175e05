/*
 * Groups four lists of symbol-category points under one group category, with Integer valid and
 * superValid beside them.
 */
package com.crm.rely.backend.core.dto.agent.point;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 代理返点 (按客户组分类)
 */
@Data
public class AgentPointUnionDto {
    private Long groupCategoryId;
    private String groupCategoryName;
    private Integer valid;
    private Integer superValid;
    private List<AgentPointSymbolCategoryDto> rebates;
    private List<AgentPointSymbolCategoryDto> superRebates;
    private List<AgentPointSymbolCategoryDto> commissions;
    private List<AgentPointSymbolCategoryDto> superCommissions;

    /**
     * getInstance sets all four lists to new empty ArrayLists, so callers can add without null
     * checks. The no-argument constructor leaves them null.
     */
    public static AgentPointUnionDto getInstance() {
        AgentPointUnionDto dto = new AgentPointUnionDto();
        dto.setRebates(new ArrayList<>());
        dto.setSuperRebates(new ArrayList<>());
        dto.setCommissions(new ArrayList<>());
        dto.setSuperCommissions(new ArrayList<>());
        return dto;
    }
}

/*
 * One group category's entry in a save request: its id and name, an Integer valid value, and
 * separate rebate and commission lists of symbol-category points.
 */
package com.crm.rely.backend.core.entity.agent.point;

import java.util.List;

import lombok.Data;

/**
 * 单个客户组的返点与佣金
 */
@Data
public class AgentPointUnionPointsAddEntity {
    private Long groupCategoryId;
    private String groupCategoryName;
    private Integer valid;
    private List<AgentPointSymbolCategoryEntity> rebates;
    private List<AgentPointSymbolCategoryEntity> commissions;
}

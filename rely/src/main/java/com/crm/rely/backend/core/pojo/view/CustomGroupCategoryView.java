/*
 * Stores every list-like column as one unparsed String; nothing in this class decodes them, so
 * callers must.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 客户组等级列表, 返点/佣金为JSON串, 代理id为逗号分隔串
 */
@Data
public class CustomGroupCategoryView {
    private Long id;
    private String categoryName;
    private String country;
    private Integer display;
    private Integer displayOrder;
    private String agentId;
    private String rebates;
    private String commissions;
}

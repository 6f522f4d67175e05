/*
 * JPA entity for custom_group_category: a named category with country, display flag and order, and
 * rebates and commissions stored as text. Its agentId is a String, unlike the Long agentId used by
 * the other entities, so comparisons across them need a conversion.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 客户组等级
 */
@Data
@Entity
@Table(name = "custom_group_category")
public class CustomGroupCategoryTable extends BaseTable {
    private String categoryName;
    private String country;
    private String agentId;
    @Column(columnDefinition = "text")
    private String rebates;
    @Column(columnDefinition = "text")
    private String commissions;
    private Integer display;
    private Integer displayOrder;
}

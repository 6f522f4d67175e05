/*
 * JPA entity for sales_commission_manual: for a salesId and a ym string, an entryType and manual
 * salaryAmount and kpiAmount Floats.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售提成手动设置 (按月)
 */
@Data
@Entity
@Table(name = "sales_commission_manual")
public class SalesCommissionManualTable extends BaseTable {
    private Long salesId;
    private String ym;
    private Integer entryType;
    private Float salaryAmount;
    private Float kpiAmount;
}

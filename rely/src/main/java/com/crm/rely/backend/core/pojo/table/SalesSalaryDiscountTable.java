/*
 * Maps per-sales rates for base salary, KPI and volume commission; all three are nullable Float
 * values.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售薪资折扣
 */
@Data
@Entity
@Table(name = "sales_salary_discount")
public class SalesSalaryDiscountTable extends BaseTable {
    private Long salesId;
    private Float baseSalaryRate;
    private Float kpiRate;
    private Float volumeCommissionRate;
}

/*
 * Maps one sales person's filter list as a single string column, which this class never splits
 * itself.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售薪资过滤 (filters 为逗号分隔)
 */
@Data
@Entity
@Table(name = "sales_salary_filter")
public class SalesSalaryFilterTable extends BaseTable {
    private Long salesId;
    private String filters;
}

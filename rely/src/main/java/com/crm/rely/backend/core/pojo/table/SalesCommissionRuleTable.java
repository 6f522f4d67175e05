/*
 * JPA entity for sales_commission_rule: an Integer kpiStandard and six rule strings for salary,
 * team salary, personal and team KPI, and personal and team volume.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售提成规则 (规则为 JSON 文本)
 */
@Data
@Entity
@Table(name = "sales_commission_rule")
public class SalesCommissionRuleTable extends BaseTable {
    private Integer kpiStandard;
    private String salaryRule;
    private String teamSalaryRule;
    private String personalKpiRule;
    private String teamKpiRule;
    private String personalVolumeRule;
    private String teamVolumeRule;
}

/*
 * JPA entity for custom_login_special_calc: per login, five Integer settings named for agent
 * rebate and commission and for sales salary, KPI and commission calculations.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 交易账户特殊计算规则
 */
@Data
@Entity
@Table(name = "custom_login_special_calc")
public class CustomLoginSpecialCalcTable extends BaseTable {
    private Long login;
    private Integer agentRebateValid;
    private Integer agentCommissionValid;
    private Integer salesSalaryValid;
    private Integer salesKpiValid;
    private Integer salesCommissionValid;
}

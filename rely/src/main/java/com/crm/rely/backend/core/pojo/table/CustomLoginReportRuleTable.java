/*
 * JPA entity for custom_login_report_rule holding two Integer settings, dwValid and tradeValid,
 * for one login.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 交易账户报表规则
 */
@Data
@Entity
@Table(name = "custom_login_report_rule")
public class CustomLoginReportRuleTable extends BaseTable {
    private Long login;
    private Integer dwValid;
    private Integer tradeValid;
}

/*
 * JPA entity for risk_account_report declaring only an Integer reportType and a reportDate beyond
 * BaseTable.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 风控账户报表
 */
@Data
@Entity
@Table(name = "risk_account_report")
public class RiskAccountReportTable extends BaseTable {
    private Integer reportType;
    private Date reportDate;
}

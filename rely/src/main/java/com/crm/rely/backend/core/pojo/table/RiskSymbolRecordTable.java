/*
 * JPA entity for risk_symbol_record: a Float coefficient for a symbol, with an Integer source and
 * the adjustTime.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 风控品种系数记录
 */
@Data
@Entity
@Table(name = "risk_symbol_record")
public class RiskSymbolRecordTable extends BaseTable {
    private String symbol;
    private Float coefficient;
    private Integer source;
    private Date adjustTime;
}

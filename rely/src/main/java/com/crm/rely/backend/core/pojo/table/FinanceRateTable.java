/*
 * JPA entity for finance_rate: a BigDecimal rate between currency and transformCurrency,
 * distinguished by an Integer type.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 汇率
 */
@Data
@Entity
@Table(name = "finance_rate")
public class FinanceRateTable extends BaseTable {
    private Integer type;
    private String currency;
    private String transformCurrency;
    private BigDecimal rate;
}

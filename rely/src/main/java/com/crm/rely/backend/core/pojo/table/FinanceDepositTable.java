/*
 * JPA entity for finance_deposit with a serial string and a BigDecimal amount, which keeps decimal
 * values exact.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 入金记录
 */
@Data
@Entity
@Table(name = "finance_deposit")
public class FinanceDepositTable extends BaseTable {
    private String serial;
    private BigDecimal amount;
}

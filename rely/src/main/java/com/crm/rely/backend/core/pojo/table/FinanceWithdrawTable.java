/*
 * JPA entity for finance_withdraw with a serial string, a BigDecimal amount and a Long
 * withdrawTicket.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 出金记录
 */
@Data
@Entity
@Table(name = "finance_withdraw")
public class FinanceWithdrawTable extends BaseTable {
    private String serial;
    private BigDecimal amount;
    private Long withdrawTicket;
}

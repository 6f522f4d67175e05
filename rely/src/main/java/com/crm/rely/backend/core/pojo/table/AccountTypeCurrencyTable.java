/*
 * Row of account_type_currency pairing an account type with one currency, so a type with several
 * currencies has several rows; there is no addTime to fill.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 账户类型可选币种
 */
@Data
@Entity
@Table(name = "account_type_currency")
public class AccountTypeCurrencyTable extends BaseTable {
    private Long type;
    private String currency;
}

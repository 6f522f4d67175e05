/*
 * Row of account_type_leverage pairing an account type with one leverage, so a type with several
 * leverages has several rows.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 账户类型可选杠杆
 */
@Data
@Entity
@Table(name = "account_type_leverage")
public class AccountTypeLeverageTable extends BaseTable {
    private Long type;
    private Integer leverage;
}

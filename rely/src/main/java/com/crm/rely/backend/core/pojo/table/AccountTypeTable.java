package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 账户类型
 */
@Data
@Entity
@Table(name = "account_type")
public class AccountTypeTable extends BaseTable {
}

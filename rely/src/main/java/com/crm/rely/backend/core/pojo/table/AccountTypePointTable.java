/*
 * Row of account_type_point pairing an account type with one Float point value, so several values
 * need several rows; forMam is an Integer marker.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 账户类型可选佣金点数
 */
@Data
@Entity
@Table(name = "account_type_point")
public class AccountTypePointTable extends BaseTable {
    private Long type;
    private Float point;
    private Integer forMam;
}

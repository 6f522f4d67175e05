/*
 * Maps a sales login row that holds a single trading login number as a Long.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售账号
 */
@Data
@Entity
@Table(name = "sys_sales_login")
public class SysSalesLoginTable extends BaseTable {
    private Long login;
}

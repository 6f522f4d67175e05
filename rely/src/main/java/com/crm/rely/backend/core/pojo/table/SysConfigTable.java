/*
 * Maps one configuration row in which both code and value are stored as plain strings.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 系统配置
 */
@Data
@Entity
@Table(name = "sys_config")
public class SysConfigTable extends BaseTable {
    private String code;
    private String value;
}

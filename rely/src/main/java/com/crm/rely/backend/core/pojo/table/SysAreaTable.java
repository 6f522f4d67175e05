/*
 * Maps an area row whose only own field is pointId, a Long that stays null until it is set or
 * loaded.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 地区
 */
@Data
@Entity
@Table(name = "sys_area")
public class SysAreaTable extends BaseTable {
    private Long pointId;
}

/*
 * Maps a dictionary entry made of an Integer dictType, a dictCode with its dictValue string, and
 * addTime.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 系统字典
 */
@Data
@Entity
@Table(name = "sys_dict")
public class SysDictTable extends BaseTable {
    private Integer dictType;
    private String dictCode;
    private String dictValue;
    private Date addTime;
}

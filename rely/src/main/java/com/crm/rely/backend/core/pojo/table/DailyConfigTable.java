/*
 * JPA entity for daily_config mapping a string key to a Date val.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 每日任务时间配置
 */
@Data
@Entity
@Table(name = "daily_config")
public class DailyConfigTable extends BaseTable {
    /**
     * Backticks make Hibernate quote the name in generated SQL, so the keyword key can serve as
     * the column name.
     */
    @Column(name = "`key`")
    private String key;
    private Date val;
}

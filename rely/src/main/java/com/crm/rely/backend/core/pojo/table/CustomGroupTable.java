/*
 * JPA entity for custom_group: a groupCode with Integer valid and standardRebateValid settings.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 客户组
 */
@Data
@Entity
@Table(name = "custom_group")
public class CustomGroupTable extends BaseTable {
    private String groupCode;
    private Integer valid;
    private Integer standardRebateValid;
}

/*
 * Maps the Integer settings comPoint and hide with a loginTypes string that this class keeps whole
 * and never parses.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 账户类型配置 (loginTypes 为逗号分隔)
 */
@Data
@Entity
@Table(name = "sys_login_type")
public class SysLoginTypeTable extends BaseTable {
    private Integer comPoint;
    private Integer hide;
    private String loginTypes;
}

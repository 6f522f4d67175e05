/*
 * Maps one pair of Float values, so a configured commission can be looked up for its
 * actualCommission.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 佣金配置: 设置佣金对应实际佣金
 */
@Data
@Entity
@Table(name = "sys_commission_config")
public class SysCommissionConfigTable extends BaseTable {
    private Float commission;
    private Float actualCommission;
}

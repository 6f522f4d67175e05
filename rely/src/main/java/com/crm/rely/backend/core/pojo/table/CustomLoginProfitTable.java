/*
 * JPA entity for custom_login_profit: per login and agentId, Float rebatePoint, commissionPoint
 * and hiddenPoint values, each null until set.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 交易账户自定义返佣点数
 */
@Data
@Entity
@Table(name = "custom_login_profit")
public class CustomLoginProfitTable extends BaseTable {
    private Long login;
    private Long agentId;
    private Float rebatePoint;
    private Float commissionPoint;
    private Float hiddenPoint;
}

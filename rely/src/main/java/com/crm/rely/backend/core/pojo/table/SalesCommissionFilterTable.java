/*
 * JPA entity for sales_commission_filter whose login, cId and idStamps are all Strings, unlike the
 * Long login and cId used by other entities.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售提成过滤设置
 */
@Data
@Entity
@Table(name = "sales_commission_filter")
public class SalesCommissionFilterTable extends BaseTable {
    private String login;
    private String cId;
    private String idStamps;
}

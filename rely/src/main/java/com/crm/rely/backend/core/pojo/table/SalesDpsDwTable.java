/*
 * JPA entity for sales_dps_dw: one Float amount for a salesId and login with an Integer dwType,
 * the closeTime and the creation time.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * DPS 出入金明细 (按月分表 sales_dps_dw_yyyyMM)
 */
@Data
@Entity
@Table(name = "sales_dps_dw")
public class SalesDpsDwTable extends BaseTable {
    private Long salesId;
    private Long login;
    private Date closeTime;
    private Integer dwType;
    private Float amount;
    private Date addTime;

    /**
     * 新实例
     */
    public static SalesDpsDwTable newInstance() {
        // Named newInstance rather than getInstance like the other factories; it returns a fresh
        // object with every field null.
        return new SalesDpsDwTable();
    }
}

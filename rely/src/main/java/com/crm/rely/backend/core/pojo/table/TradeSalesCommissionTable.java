/*
 * Maps one sales trade commission row: the traded login, symbol, volume and close time, the agent
 * and sales ids with their ibNo, salesNo and stamps, and the point and share stored next to the
 * commission.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售交易提成 (按月分表 trade_sales_commission_yyyyMM)
 */
@Data
@Entity
@Table(name = "trade_sales_commission")
public class TradeSalesCommissionTable extends BaseTable {
    private Long login;
    private String symbol;
    private Float volume;
    private Date closeTime;
    private Long agentId;
    private Long salesId;
    private Long groupType;
    private String platform;
    private String ibNo;
    private String agentStamp;
    private String salesNo;
    private String salesStamp;
    private Float point;
    private Float share;
    private Float commission;
    private Date addTime;

    /**
     * 新实例
     */
    public static TradeSalesCommissionTable getInstance() {
        // Every field starts null.
        return new TradeSalesCommissionTable();
    }
}

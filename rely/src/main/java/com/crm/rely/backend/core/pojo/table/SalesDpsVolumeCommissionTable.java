/*
 * Maps one volume commission detail row: the sales person, the trading login and symbol, the
 * traded volume and close time, and the commission amount.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * DPS 交易量提成明细 (按月分表 sales_dps_volume_commission_yyyyMM)
 */
@Data
@Entity
@Table(name = "sales_dps_volume_commission")
public class SalesDpsVolumeCommissionTable extends BaseTable {
    private Long salesId;
    private Long login;
    private String symbol;
    private Float volume;
    private Date closeTime;
    private Long groupType;
    private Float amount;
    private Date addTime;

    /**
     * 新实例
     */
    public static SalesDpsVolumeCommissionTable getInstance() {
        // Unlike the zeroing factories elsewhere, this one leaves every field null, volume and
        // amount included.
        return new SalesDpsVolumeCommissionTable();
    }
}

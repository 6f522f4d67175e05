/*
 * JPA entity for custom_asset_daily: BigDecimal balance, equity, deposit and withdrawal totals for
 * one cId and summaryDate.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 客户每日资产 (按月分表 custom_asset_daily_yyyyMM)
 */
@Data
@Entity
@Table(name = "custom_asset_daily")
public class CustomAssetDailyTable extends BaseTable {
    private Long cId;
    private Date summaryDate;
    private BigDecimal totalBalance;
    private BigDecimal totalEquity;
    private BigDecimal totalDepositAmount;
    private BigDecimal totalWithdrawalAmount;

    /**
     * Returns a bare instance in which every field, the BigDecimal totals included, is null, so
     * callers must set them before any arithmetic.
     */
    public static CustomAssetDailyTable getInstance() {
        return new CustomAssetDailyTable();
    }
}

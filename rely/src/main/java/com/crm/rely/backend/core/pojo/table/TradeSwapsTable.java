/*
 * Maps one swap change row per ticket: currentSwaps and prevSwaps with their difference, a ratio
 * and an amount, plus login, platform, symbol and addTime.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 隔夜利息变动
 */
@Data
@Entity
@Table(name = "trade_swaps")
public class TradeSwapsTable extends BaseTable {
    private Long ticket;
    private Long login;
    private String platform;
    private String symbol;
    private Float currentSwaps;
    private Float prevSwaps;
    private Float difference;
    private Float ratio;
    private Float amount;
    private Date addTime;
}

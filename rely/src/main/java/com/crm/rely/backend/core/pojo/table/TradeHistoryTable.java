/*
 * Maps one closed trade: order number, login, symbol, cmd, volume, open and close price and time,
 * profit, commission and storage, plus the customer, agent, sales and group ids attached to it.
 * The @Table name is only the base mapping.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 历史成交 (按平台与月分表 trade_history_{mt4|mt5}_yyyyMM)
 */
@Data
@Entity
@Table(name = "trade_history_mt4")
public class TradeHistoryTable extends BaseTable {
    /**
     * order is a SQL keyword, so the column name is backtick-quoted.
     */
    @Column(name = "`order`")
    private Long order;
    private Long login;
    private String symbol;
    private Integer cmd;
    private Float volume;
    private Date openTime;
    private Float openPrice;
    private Date closeTime;
    private Float closePrice;
    private Float profit;
    private Float commission;
    private Float storage;
    private Long customId;
    private Long cId;
    private Long agentId;
    private String idStamp;
    private Long salesId;
    private String groupCode;
    private Long groupType;
    private Long symbolType;
}

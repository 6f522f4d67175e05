/*
 * Maps a hedging link: an original ticket with its login, symbol, cmd, volume, openTime and
 * platform, paired with hedgingTicket and the time the pair was added.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 对冲订单
 */
@Data
@Entity
@Table(name = "trade_hedging")
public class TradeHedgingTable extends BaseTable {
    private Long ticket;
    private Long login;
    private String symbol;
    private Integer cmd;
    private Float volume;
    private Date openTime;
    private String platform;
    private Long hedgingTicket;
    private Date addTime;
}

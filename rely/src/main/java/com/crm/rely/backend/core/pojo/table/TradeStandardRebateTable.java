/*
 * Maps one standard rebate row per ticket. It stores the trade's own details (cmd, prices, times,
 * ticketVolume, platform) next to rebateVolume, rebatePoint, rebateAmount and the rebateRange
 * string, plus the customer, agent and sales ids.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 标准返佣 (按月分表 trade_standard_rebate_yyyyMM)
 */
@Data
@Entity
@Table(name = "trade_standard_rebate")
public class TradeStandardRebateTable extends BaseTable {
    private Long ticket;
    private Long login;
    private String symbol;
    private Integer cmd;
    private Date openTime;
    private Float openPrice;
    private Date closeTime;
    private Float closePrice;
    private String platform;
    /**
     * ticketVolume and rebateVolume are separate fields, so the volume stored for the rebate need
     * not equal the ticket's volume.
     */
    private Float ticketVolume;
    private Long customId;
    private Long agentId;
    private Long salesId;
    private Float rebateVolume;
    private Float rebatePoint;
    private Float rebateAmount;
    private String rebateRange;
    private Date addTime;

    /**
     * 新实例
     */
    public static TradeStandardRebateTable getInstance() {
        return new TradeStandardRebateTable();
    }
}

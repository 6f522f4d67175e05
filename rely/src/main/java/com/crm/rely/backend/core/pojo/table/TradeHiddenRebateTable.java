/*
 * Maps one hidden rebate row per ticket: the traded symbol and volume, the point and pointValue,
 * the rebate, both agentId and fromAgentId, and the fixedHide setting.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 隐藏返佣 (按月分表 trade_hidden_rebate_yyyyMM)
 */
@Data
@Entity
@Table(name = "trade_hidden_rebate")
public class TradeHiddenRebateTable extends BaseTable {
    private Long ticket;
    private String platform;
    private String symbol;
    private Float volume;
    private Float point;
    private Date closeTime;
    private Long agentId;
    private Long fromAgentId;
    private Long groupType;
    private String ibNo;
    private Integer fixedHide;
    private Float pointValue;
    private Float rebate;
    private Date addTime;

    /**
     * 新实例
     */
    public static TradeHiddenRebateTable getInstance() {
        // Returns a row in which every field is null, volume and rebate included.
        return new TradeHiddenRebateTable();
    }
}

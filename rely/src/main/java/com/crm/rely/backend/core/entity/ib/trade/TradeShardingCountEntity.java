/*
 * Holds one monthly table's year-month key together with its record count.
 */
package com.crm.rely.backend.core.entity.ib.trade;

import lombok.Data;

/**
 * 分表(年月)的记录数
 */
@Data
public class TradeShardingCountEntity {
    private String ym;
    private Integer count;
}

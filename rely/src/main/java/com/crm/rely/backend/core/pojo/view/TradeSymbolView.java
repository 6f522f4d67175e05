/*
 * Per-symbol totals of volume, swaps, storage and profit.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 品种交易量
 */
@Data
public class TradeSymbolView {
    private String symbol;
    private Float volume;
    private Float swaps;
    private Float storage;
    private Float profit;
}

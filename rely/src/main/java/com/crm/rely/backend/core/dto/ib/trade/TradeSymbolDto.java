/*
 * Per-symbol row with volume, swaps, storage and profit as Float.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 品种报表
 */
@Data
public class TradeSymbolDto {
    private String symbol;
    private Float volume;
    private Float swaps;
    private Float storage;
    private Float profit;
}

/*
 * Totals for the symbol report.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 品种报表合计
 */
@Data
public class TradeSymbolSumDto {
    private Float volume;
    private Float swaps;
    private Float storage;
    private Float profit;

    /**
     * Sets volume, swaps, storage and profit to 0f; swaps and storage are distinct fields, and
     * each needs its own addition.
     */
    public static TradeSymbolSumDto getInstance() {
        TradeSymbolSumDto dto = new TradeSymbolSumDto();
        dto.setVolume(0f);
        dto.setSwaps(0f);
        dto.setStorage(0f);
        dto.setProfit(0f);
        return dto;
    }
}

/*
 * Totals for the symbol category report. There is no commission or storage total, only the four
 * volumes, profit and totalProfit.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 品种分类报表合计
 */
@Data
public class TradeSymbolCategorySumDto {
    private Float fxVolume;
    private Float cfdVolume;
    private Float indexVolume;
    private Float metalVolume;
    private Float profit;
    private Float totalProfit;

    /**
     * Zeroes all six totals, so every field of this sum is non-null after construction.
     */
    public static TradeSymbolCategorySumDto getInstance() {
        TradeSymbolCategorySumDto dto = new TradeSymbolCategorySumDto();
        dto.setFxVolume(0f);
        dto.setCfdVolume(0f);
        dto.setIndexVolume(0f);
        dto.setMetalVolume(0f);
        dto.setProfit(0f);
        dto.setTotalProfit(0f);
        return dto;
    }
}

/*
 * Totals for the order history report.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 历史订单报表合计
 */
@Data
public class TradeHistorySumDto {
    private Float volume;
    private Float profit;
    private Float commission;
    private Float storage;
    private Float totalProfit;

    /**
     * All five totals begin at 0f. Float keeps about seven significant digits, so a running volume
     * of 12345678.9 is stored as 12345679.
     */
    public static TradeHistorySumDto getInstance() {
        TradeHistorySumDto dto = new TradeHistorySumDto();
        dto.setVolume(0f);
        dto.setProfit(0f);
        dto.setCommission(0f);
        dto.setStorage(0f);
        dto.setTotalProfit(0f);
        return dto;
    }
}

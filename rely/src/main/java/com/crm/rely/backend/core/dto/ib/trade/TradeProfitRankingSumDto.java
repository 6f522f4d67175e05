/*
 * Totals matching the numeric fields of TradeProfitRankingDto.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 盈利排行合计
 */
@Data
public class TradeProfitRankingSumDto {
    private Float profit;
    private Float storage;
    private Float commission;
    private Float balance;
    private Float totalProfit;

    /**
     * Sets all five totals, balance included, to 0f so each can be added to directly; a null would
     * throw NullPointerException on unboxing.
     */
    public static TradeProfitRankingSumDto getInstance() {
        TradeProfitRankingSumDto dto = new TradeProfitRankingSumDto();
        dto.setProfit(0f);
        dto.setStorage(0f);
        dto.setCommission(0f);
        dto.setBalance(0f);
        dto.setTotalProfit(0f);
        return dto;
    }
}

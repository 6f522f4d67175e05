/*
 * Totals of volume, rebate amount and commission amount for the commission report.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 佣金报表合计
 */
@Data
public class TradeCommissionSumDto {
    private Float volume;
    private Float rebateAmount;
    private Float commissionAmount;

    /**
     * Starts every total at 0f, so callers can add to the boxed Float getters without unboxing a
     * null.
     */
    public static TradeCommissionSumDto getInstance() {
        TradeCommissionSumDto dto = new TradeCommissionSumDto();
        dto.setVolume(0f);
        dto.setRebateAmount(0f);
        dto.setCommissionAmount(0f);
        return dto;
    }
}

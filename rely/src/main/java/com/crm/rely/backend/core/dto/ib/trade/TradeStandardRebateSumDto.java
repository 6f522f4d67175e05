/*
 * Totals of ticket volume, rebate volume and rebate amount.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 标准返佣报表合计
 */
@Data
public class TradeStandardRebateSumDto {
    private Float ticketVolume;
    private Float rebateVolume;
    private Float rebateAmount;

    /**
     * Starts all three totals at 0f, so adding rows needs no null checks.
     */
    public static TradeStandardRebateSumDto getInstance() {
        TradeStandardRebateSumDto dto = new TradeStandardRebateSumDto();
        dto.setTicketVolume(0f);
        dto.setRebateVolume(0f);
        dto.setRebateAmount(0f);
        return dto;
    }
}

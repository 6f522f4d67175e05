/*
 * Totals of rebate and volume.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 隐藏返佣报表合计
 */
@Data
public class TradeHiddenRebateSumDto {
    private Float rebate;
    private Float volume;

    /**
     * Both totals start at 0f rather than null, ready to be added to.
     */
    public static TradeHiddenRebateSumDto getInstance() {
        TradeHiddenRebateSumDto dto = new TradeHiddenRebateSumDto();
        dto.setRebate(0f);
        dto.setVolume(0f);
        return dto;
    }
}

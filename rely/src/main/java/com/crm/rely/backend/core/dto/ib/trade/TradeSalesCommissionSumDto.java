/*
 * Volume and commission totals for the sales commission report.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 销售佣金报表合计
 */
@Data
public class TradeSalesCommissionSumDto {
    private Float volume;
    private Float commission;

    /**
     * Returns both totals at 0f; indexVolume and point have no matching total here.
     */
    public static TradeSalesCommissionSumDto getInstance() {
        TradeSalesCommissionSumDto dto = new TradeSalesCommissionSumDto();
        dto.setVolume(0f);
        dto.setCommission(0f);
        return dto;
    }
}

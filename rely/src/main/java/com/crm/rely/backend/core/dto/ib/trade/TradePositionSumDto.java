/*
 * Totals of volume, profit, commission and storage, each null until set.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 持仓报表合计
 */
@Data
public class TradePositionSumDto {
    private Float volume;
    private Float profit;
    private Float commission;
    private Float storage;
}

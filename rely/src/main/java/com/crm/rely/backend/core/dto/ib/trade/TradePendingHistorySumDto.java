/*
 * Totals row holding only volume, which starts null.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 历史挂单报表合计
 */
@Data
public class TradePendingHistorySumDto {
    private Float volume;
}

/*
 * Volume and commission totals with no zeroing factory; both start null.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 销售股票佣金报表合计
 */
@Data
public class TradeSalesStockCommissionSumDto {
    private Float volume;
    private Float commission;
}

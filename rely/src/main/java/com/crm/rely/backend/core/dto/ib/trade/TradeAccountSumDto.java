/*
 * Totals row with balance and equity only; both start null.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 交易账户报表合计
 */
@Data
public class TradeAccountSumDto {
    private Float balance;
    private Float equity;
}

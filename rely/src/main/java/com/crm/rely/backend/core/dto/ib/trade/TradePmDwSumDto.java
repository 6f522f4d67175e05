/*
 * Deposit, withdrawal and credit totals; unlike TradeDwSumDto, there is no zeroing factory.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * PM 出入金报表合计
 */
@Data
public class TradePmDwSumDto {
    private Float deposit;
    private Float withdrawal;
    private Float credit;
}

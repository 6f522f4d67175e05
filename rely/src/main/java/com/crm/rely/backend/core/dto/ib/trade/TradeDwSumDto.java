/*
 * Totals of deposit, withdrawal and credit.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 出入金报表合计
 */
@Data
public class TradeDwSumDto {
    private Float deposit;
    private Float withdrawal;
    private Float credit;

    /**
     * Returns all three totals set to 0f, so summing into them never unboxes a null Float.
     */
    public static TradeDwSumDto getInstance() {
        TradeDwSumDto dto = new TradeDwSumDto();
        dto.setDeposit(0f);
        dto.setWithdrawal(0f);
        dto.setCredit(0f);
        return dto;
    }
}

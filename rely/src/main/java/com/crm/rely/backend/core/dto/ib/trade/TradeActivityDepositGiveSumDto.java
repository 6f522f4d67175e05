/*
 * Totals counterpart of TradeActivityDepositGiveDto, with the same counts and sums but no ibNo or
 * addTime. Without a factory, every field stays null until it is set.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 入金赠金活动报表合计
 */
@Data
public class TradeActivityDepositGiveSumDto {
    private Integer mt4Count;
    private Integer mt5Count;
    private Integer passCount;
    private Integer rejectCount;
    private Integer processingCount;
    private Integer completedCount;
    private Float sumVolume;
    private Float sumDeposit;
    private Float sumWithdraw;
    private Integer depositCount;
    private Integer withdrawalCount;
}

/*
 * Row for one ibNo and addTime holding mt4Count and mt5Count, pass, reject, processing and
 * completed counts, volume, deposit and withdraw sums, and movement counts. It is field-for-field
 * identical to the other TradeActivity row types.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import java.util.Date;

import lombok.Data;

/**
 * 美元活动报表
 */
@Data
public class TradeActivityDollarDto {
    private String ibNo;
    private Date addTime;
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

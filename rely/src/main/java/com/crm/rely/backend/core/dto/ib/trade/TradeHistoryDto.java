package com.crm.rely.backend.core.dto.ib.trade;

import java.util.Date;

import lombok.Data;

/**
 * 历史订单报表
 */
@Data
public class TradeHistoryDto {
    private String ibNo;
    private String cmdName;
    private Date openTime;
    private Date closeTime;
    private Float volume;
    private Float profit;
    private Float commission;
    private Float storage;
    private Float totalProfit;
}

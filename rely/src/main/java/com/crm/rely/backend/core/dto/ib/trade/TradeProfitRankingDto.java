/*
 * One account row with profit, storage, commission, totalProfit and a numeric Float balance.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 盈利排行
 */
@Data
public class TradeProfitRankingDto {
    private Long login;
    private String name;
    private Float profit;
    private Float storage;
    private Float commission;
    private Float balance;
    private Float totalProfit;
}

/*
 * Ranking row with the same fields as TradeProfitRankingDto, except that balance is a String and
 * holds text rather than a number.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 盈利排行 (对外展示, 余额为文本)
 */
@Data
public class TcgTradeProfitRankingDto {
    private Long login;
    private String name;
    private Float profit;
    private Float storage;
    private Float commission;
    private String balance;
    private Float totalProfit;
}

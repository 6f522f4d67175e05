/*
 * Ranking row for one login: profit, storage, commission and balance with the holder's country and
 * name parts.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 盈亏排行
 */
@Data
public class TradeProfitRankingView {
    private Long login;
    private Float profit;
    private Float storage;
    private Float commission;
    private Float balance;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}

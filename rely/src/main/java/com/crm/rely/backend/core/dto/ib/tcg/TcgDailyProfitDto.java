/*
 * One dated row with a profit and a totalProfit figure, both Float.
 */
package com.crm.rely.backend.core.dto.ib.tcg;

import java.util.Date;

import lombok.Data;

/**
 * 每日盈亏
 */
@Data
public class TcgDailyProfitDto {
    private Date date;
    private Float profit;
    private Float totalProfit;
}

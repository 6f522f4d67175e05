/*
 * One point of a daily series: a date paired with a Float amount.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 首页图表按日数据
 */
@Data
public class DailyChartView {
    private Date date;
    private Float amount;
}

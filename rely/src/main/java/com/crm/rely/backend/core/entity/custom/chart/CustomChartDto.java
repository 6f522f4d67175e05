/*
 * One chart point: a Date and its Float amount.
 */
package com.crm.rely.backend.core.entity.custom.chart;

import java.util.Date;

import lombok.Data;

/**
 * 图表点: 日期 -> 金额
 */
@Data
public class CustomChartDto {
    private Date date;
    private Float amount;
}

/*
 * Daily statistics query: a date range, a single type and a list of types, platform, stamp,
 * finance value, one month key and a list of month keys.
 */
package com.crm.rely.backend.core.entity.ib.daily;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 首页每日统计查询条件: 时间段、统计类型、平台与按月分表
 */
@Data
public class DailyDataEntity {
    private Date startDate;
    private Date endDate;
    private List<Integer> types;
    private Integer type;
    private String platform;
    private String stamp;
    private Integer isFinance;
    private String ym;
    private List<String> ymList;
}

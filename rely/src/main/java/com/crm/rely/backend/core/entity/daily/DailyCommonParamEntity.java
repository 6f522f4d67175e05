/*
 * Query parameters for daily jobs: a start Date stamp, a platform and an order table name.
 */
package com.crm.rely.backend.core.entity.daily;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 每日任务查询参数: 起始时间戳、平台与订单表名
 */
@Data
@NoArgsConstructor
public class DailyCommonParamEntity {
    private Date stamp;
    private String platform;
    private String ticketTableName;

    /**
     * Fills stamp and platform only; ticketTableName stays null until set through its setter.
     */
    public DailyCommonParamEntity(Date stamp, String platform) {
        this.stamp = stamp;
        this.platform = platform;
    }
}

/*
 * One Date plus six Float amounts (account, volume, deposit, withdraw, transfer and profit), each
 * null until set.
 */
package com.crm.rely.backend.core.dto.ib.daily;

import java.util.Date;

import lombok.Data;

/**
 * 首页每日数据
 */
@Data
public class DailyDataDto {
    private Date date;
    private Float accountAmount;
    private Float volumeAmount;
    private Float depositAmount;
    private Float withdrawAmount;
    private Float transferAmount;
    private Float profitAmount;
}

/*
 * Lombok data holder pairing a date range and a year-month string with an old and a new sales id.
 */
package com.crm.rely.backend.core.entity.account.belong;

import java.util.Date;

import lombok.Data;

/**
 * 账户归属变更对报表的调整: 时间段与当前分表
 */
@Data
public class AccountReportChangeAddEntity {
    private Date startDate;
    private Date endDate;
    private String ym;
    private Long oldSalesId;
    private Long newSalesId;
}

package com.crm.ib.task.service;

import java.util.Date;

/**
 * Backfills data for a date range; the range is given by a start date and an end date.
 */
public interface SupplyService {

    /**
     * 数据补充
     *
     * @param startDate 起始日期
     * @param endDate   结束日期
     * @throws Exception 异常
     */
    void supply(Date startDate,Date endDate) throws Exception;

    /**
     * Backfills trade data for the same start and end date range.
     */
    void supplyTrade(Date startDate,Date endDate) throws Exception;

    /**
     * Recalculates sales commission for the given start and end date range.
     */
    void reCalcSalesCommission(Date startDate,Date endDate) throws Exception;
}

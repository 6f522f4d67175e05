package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.SupplyTable;

import java.util.Date;
import java.util.List;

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

    /**
     * Records the tickets found by a daily run in the named supply table.
     */
    void saveTickets(List<SupplyTable> tables, String tableName) throws Exception;

    /**
     * Deletes the named supply table's tickets whose ticket time is before the date.
     */
    void deleteTicketByTicketTimeLtAndTableName(Date date, String tableName) throws Exception;
}

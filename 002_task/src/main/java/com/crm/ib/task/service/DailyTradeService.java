/*
 * Aggregates trade records into daily history tables and reads them back. calc counts trades and
 * updates archived data for a time map and returns a count. splitAndBatchSave splits a list of
 * trade views and stores them in the table given by name. The findByDateBt methods read a named
 * table for a time window, either in general, for sales commission, or for sales commission
 * narrowed to one id. mapByDateBt groups the window's views into one list per login id.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.TradeHistoryTable;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface DailyTradeService {

    /**
     * 统计交易记录和更新归档数据
     * @param dateMap 时间Map
     * @return 条数
     * @throws Exception Exception
     */
    Integer calc(Map<String, Date> dateMap) throws Exception;

    /**
     * 将交易信息分割、入库
     * @param histories 交易信息列表
     * @param name 表名
     * @throws Exception 异常
     */
    void splitAndBatchSave(List<DailyHistoryTradeView> histories, String name) throws Exception;

    /**
     * 根据时间跨度查询历史数据
     * @param startTime startTime
     * @param endTime endTime
     * @param name 表名
     * @return 每日历史交易报表
     * @throws Exception Exception
     */
    List<DailyHistoryTradeView> findByDateBt(Date startTime, Date endTime, String name) throws Exception;

    /**
     * 根据时间跨度查询历史数据
     * @param startTime startTime
     * @param endTime endTime
     * @param name 表名
     * @return 每日历史交易报表
     * @throws Exception Exception
     */
    List<DailyHistoryTradeView> findByDateBtForSalesCommission(Date startTime, Date endTime, String name) throws Exception;

    /**
     * 根据时间跨度查询历史数据
     * @param startTime startTime
     * @param endTime endTime
     * @param name 表名
     * @param id id
     * @return 每日历史交易报表
     * @throws Exception Exception
     */
    List<DailyHistoryTradeView> findByDateBtForSingleSalesCommission(Date startTime, Date endTime, String name, Long id) throws Exception;

    /**
     * 根据时间跨度查询记录并生成LoginID为Key，List<DailyHistoryTradeView>为值的Map
     * @param startTime startTime
     * @param endTime endTime
     * @return 以LoginID为Key，List<DailyHistoryTradeView>为值的Map
     * @throws Exception Exception
     */
    Map<Long, List<DailyHistoryTradeView>> mapByDateBt(Date startTime, Date endTime) throws Exception;

    /**
     * Reads one page of raw trade history rows in a time window, with offset and limit choosing
     * the slice that comes back.
     */
    List<TradeHistoryTable> findTradeHistoryByDateBt(Date startTime, Date endTime, int offset, int limit) throws ServiceException;

    /**
     * Sums trade history in a window for the agents under one stamp, and returns the totals in one
     * TradeHistoryTable.
     */
    TradeHistoryTable sumDailyTradeHistoryForAgent(Date startTime, Date endTime, String stamp) throws ServiceException;
}

package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.TradeHiddenRebateTable;
import com.crm.rely.backend.core.pojo.view.TradeHiddenRebateSalesView;
import com.crm.rely.backend.core.pojo.view.TradeHistoryHiddenRebateView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Hidden rebate calculation updated day by day, queries for sales commission over a date range for
 * all sales or one, paged reads, recalculation from trade history, and backfill. getByDateBt takes
 * pageNum and pageSize, so large ranges are read page by page.
 */
public interface TradeHiddenRebateService {

    /**
     * 实现隐藏返点计算 每日更新按天更新
     *
     * @param params 日期范围参数
     * @throws ServiceException 业务异常
     */
    void calc(Map<String, Date> params) throws ServiceException;

    /**
     * 隐藏返点数据
     *
     * @param startDate 起始日期
     * @param endDate   结束日期
     */
    List<TradeHiddenRebateSalesView> getTradeHiddenRebateForSalesCommission(Date startDate, Date endDate) throws ServiceException;

    /**
     * 隐藏返点数据
     *
     * @param startDate 起始日期
     * @param endDate   结束日期
     */
    List<TradeHiddenRebateSalesView> getTradeHiddenRebateForSingleSalesCommission(Date startDate, Date endDate, Long singleSalesId) throws ServiceException;

    /**
     * 获取指定时间的隐藏返点数据
     *
     * @param startDate 起始日期
     * @param endDate   结束日期
     * @return 隐藏返点数据
     */
    List<TradeHiddenRebateTable> getByDateBt(Date startDate, Date endDate, int offset, int limit) throws ServiceException;

    /**
     * Sums the daily hidden rebate for one agent, given by its stamp, over the date range into a
     * single record.
     */
    TradeHiddenRebateTable sumDailyRebateForAgent(Date startDate, Date endDate, String stamp) throws ServiceException;

    /**
     * 重算
     *
     * @param params 数据
     * @param type   类型
     * @throws ServiceException 业务异常
     */
    void calcByData(List<TradeHistoryHiddenRebateView> params,Integer type) throws ServiceException;

    /**
     * 根据日期追补
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @throws ServiceException 业务异常
     */
    void supplyByDate(Date startDate,Date endDate) throws ServiceException;
}

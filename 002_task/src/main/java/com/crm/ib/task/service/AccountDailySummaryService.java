/*
 * Feeds an account daily summary from several sources. Trade history rows, daily rebate volumes,
 * deposit and withdrawal records, and agent commission withdrawals each have their own receive
 * method, which takes a ready-made batch. The two calc methods take a start and end time instead,
 * and recompute the summary over that span from history trade data or from agent withdrawal data.
 * Because the receive methods take batches while the calc methods take a range, the calc methods
 * are the ones to use when rerunning a period. Every operation reports failure through
 * ServiceException.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.DailyVolumeVnTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.table.TradeHistoryTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

public interface AccountDailySummaryService {

    /**
     * 接收历史交易数据
     * @param tradeHistories 历史交易数据
     * @throws ServiceException ServiceException
     */
    void receiveFromHistory(List<TradeHistoryTable> tradeHistories) throws ServiceException;

    /**
     * 接收每日返佣佣金
     * @param dailyVolumes 每日返佣佣金
     * @throws ServiceException ServiceException
     */
    void receiveFromDailyVolume(List<DailyVolumeVnTable> dailyVolumes) throws ServiceException;

    /**
     * 从入金出金接收
     * @param tradeDws 入金出金数据
     * @throws ServiceException ServiceException
     */
    void receiveFromHDw(List<TradeDwTable> tradeDws) throws ServiceException;

    /**
     * 从代理佣金提现接收
     * @param tradeDws 入金出金数据
     * @throws ServiceException ServiceException
     */
    void receiveFromAgentCommissionWithdrawal(List<TradeDwTable> tradeDws) throws ServiceException;

    /**
     * 计算历史交易数据
     * @param startTime startTime
     * @param endTime endTime
     * @throws ServiceException ServiceException
     */
    void calcFromHistoryData(Date startTime, Date endTime) throws ServiceException;

    /**
     * 计算历史代理佣金提现数据
     * @param startTime startTime
     * @param endTime endTime
     * @throws ServiceException ServiceException
     */
    void calcFromHistoryAgentWithdrawalData(Date startTime, Date endTime) throws ServiceException;

}

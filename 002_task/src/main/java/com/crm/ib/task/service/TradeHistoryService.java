package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.view.TradeHistoryHiddenRebateView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

/**
 * Trade history hidden rebate rows for one agent, for a single date or for a date range.
 */
public interface TradeHistoryService {

    /**
     * 获取指定日期的交易历史隐藏返点数据（某个平台）
     *
     * @param startDate 日期
     * @param platform  平台
     * @return 交易历史隐藏返点数据
     */
    List<TradeHistoryHiddenRebateView> getTradeHistoryHiddenRebateView(Date startDate, String platform) throws ServiceException;

    /**
     * Range form of the single-date lookup, for one platform.
     */
    public List<TradeHistoryHiddenRebateView> getTradeHistoryHiddenRebateViewByDateBt(Date startDate, Date endDate, String platform) throws ServiceException;

}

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
     * 获取指定日期的交易历史隐藏返点数据（某个代理）
     *
     * @param date  日期
     * @param ibNo  代理商ibNo
     * @return 交易历史隐藏返点数据
     */
    List<TradeHistoryHiddenRebateView> getTradeHistoryHiddenRebateView(Date date,String ibNo) throws ServiceException;

    /**
     * Range form of the single-date lookup; here the agent is passed as agentNo.
     */
    public List<TradeHistoryHiddenRebateView> getTradeHistoryHiddenRebateViewByDateBt(Date startDate,Date endDate,String agentNo) throws ServiceException;

}

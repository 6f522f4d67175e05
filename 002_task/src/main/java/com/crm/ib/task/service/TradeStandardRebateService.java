package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * Calculates standard rebate from daily trade history for the given month ym.
 */
public interface TradeStandardRebateService {

    /**
     * 计算 每日更新按天更新
     *
     * @param params 每日交易历史数据
     * @param platform 平台
     * @throws ServiceException 业务异常
     */
    void calc(List<DailyHistoryTradeView> params, String platform) throws ServiceException;
}

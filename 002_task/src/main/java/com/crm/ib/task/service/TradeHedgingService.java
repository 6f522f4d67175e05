package com.crm.ib.task.service;

import java.util.Date;
import java.util.Map;

/**
 * Hedging calculation driven by a map of date range parameters; returns an Integer count.
 */
public interface TradeHedgingService {

    /**
     * 计算
     *
     * @param params 日期范围参数
     * @return {@link Integer }
     * @throws Exception 异常
     */
    Integer calc(Map<String, Date> params) throws Exception;
}

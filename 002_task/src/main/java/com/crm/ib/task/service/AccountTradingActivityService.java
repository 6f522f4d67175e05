/*
 * Computes account daily deposit, trading volume and related figures over a start and end time.
 */
package com.crm.ib.task.service;

import java.util.Date;

public interface AccountTradingActivityService {
    /**
     * 计算账户的日入金、交易量等数据
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    void calc(Date startTime, Date endTime) throws Exception;
}

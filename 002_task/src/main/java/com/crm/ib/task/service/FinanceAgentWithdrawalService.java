/*
 * Reads agent commission withdrawal records as views that combine the withdrawal with its deposit
 * and withdrawal record. One query takes everything submitted after a start time, with no upper
 * bound. The other limits the submit time to the span between a start time and an end time.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.view.FinanceAgentWithdrawTradeDwView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

public interface FinanceAgentWithdrawalService {

    /**
     * 根据回调时间大于该时间 (收集指针) 获取入金出金数据
     * @param startTime startTime
     * @return List
     * @throws ServiceException ServiceException
     */
    List<FinanceAgentWithdrawTradeDwView> getDataBySubmitTimeGt(Date startTime) throws ServiceException;

    /**
     * 根据提交时间跨度查询代理佣金提现数据
     * @param startTime startTime
     * @param endTime endTime
     * @return 代理佣金提现数据
     * @throws ServiceException ServiceException
     */
    List<FinanceAgentWithdrawTradeDwView> getDataBySubmitTimeBt(Date startTime, Date endTime) throws ServiceException;

}

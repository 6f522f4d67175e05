/*
 * Finds historical first-deposit records from the deposits inside a start and end window, and
 * returns them as sales performance fresh-amount views.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.view.SalesPerformanceFreshAmountView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

public interface CustomInfoService {

    /**
     * 根据入金数据找出历史的首单入金数据
     * @param startTime startTime
     * @param endTime endTime
     * @return List
     * @throws ServiceException ServiceException
     */
    List<SalesPerformanceFreshAmountView> findAllFreshByDateBt(Date startTime, Date endTime) throws ServiceException;

}

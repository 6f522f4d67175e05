/*
 * Declares the daily turnover statistics run, which takes a boolean manual flag.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

public interface SalesPerformanceInfoService {

    /**
     * 每日流水统计
     */
    void startDaily(boolean manual) throws ServiceException;

}

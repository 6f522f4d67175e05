package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;

/**
 * Recalculates cooperation data for the given start and end date range.
 */
public interface TwCooperateService {

    /**
     * 更新指定时间段相关数据
     *
     * @param startDate 起始日期
     * @param endDate   结束日期
     * @throws ServiceException 业务异常
     */
    void calcByDate(Date startDate, Date endDate) throws ServiceException;
}

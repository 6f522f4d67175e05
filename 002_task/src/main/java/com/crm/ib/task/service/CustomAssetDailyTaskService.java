/*
 * Drives the customer asset daily summary. executeDailySummary fetches and syncs the day's data,
 * and createMonthlyTable creates the month table of a yyyyMM month.
 * rebuildByDateRange reruns the data for a start and end range.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;

public interface CustomAssetDailyTaskService {

    /**
     * 执行每日资产汇总任务，获取需要同步的数据，同步数据
     * @throws ServiceException ServiceException
     */
    void executeDailySummary() throws ServiceException;

    /**
     * 创建月表
     * @param ym 年月 (yyyyMM)
     * @throws ServiceException ServiceException
     */
    void createMonthlyTable(String ym) throws ServiceException;

    /**
     * 重新跑数据
     * @param startTime startTime
     * @param endTime endTime
     * @throws ServiceException ServiceException
     */
    void rebuildByDateRange(Date startTime, Date endTime) throws ServiceException;
}

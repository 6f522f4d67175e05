package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.SalesDpsBasicSalaryTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

/**
 * Managed-sales DPS monthly salary results; the single-sales methods let one person's month be
 * cleared and recalculated without touching the others.
 */
public interface SalesDpsSalaryRecordService {

    /**
     * 计算DPS分管结果
     *
     * @param startDate 起始日期
     * @param endDate   结束日期
     * @throws ServiceException 业务异常
     */
    void calculateByDateBetween(Date startDate, Date endDate) throws ServiceException;

    /**
     * 单一销售补计算
     *
     * @param salesId 销售id
     * @param today 今日
     * @param ym    年月
     */
    void calculateSingleSalesMonthSalary(Long salesId, Date today, String ym) throws ServiceException;

    /**
     * 新建分管销售月分管薪资表
     *
     * @param sdbs 指定基础薪资表
     */
    void newSingleSalesMonthSalary(SalesDpsBasicSalaryTable sdbs) throws ServiceException;

    /**
     * 批量新增当月的分管销售月薪资结果
     *
     * @param sdbsList sdbsList
     * @throws ServiceException 业务异常
     */
    void newAllSalesMonthSalary(List<SalesDpsBasicSalaryTable> sdbsList) throws ServiceException;

    /**
     * 删除某一月特定分管销售的分管统计数据
     *
     * @param salesId  salesId
     * @param ym       年月
     */
    void clearSingleSalesMonthData(Long salesId, String ym) throws ServiceException;
}

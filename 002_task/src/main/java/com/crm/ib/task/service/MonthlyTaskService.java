/*
 * Monthly jobs: generating trade tables, paying sales salary together with KPI or KPI alone,
 * creating base salary records, clearing daily volume history, initialising DPS data, and paying
 * CN sales salary with performance bonuses.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

public interface MonthlyTaskService {

    void genTradeTable() throws Exception;

    void paySalesSalaryAndKpi() throws ServiceException;

    void paySalesKpi() throws ServiceException;

    void clearDailyVolumeHistory() throws ServiceException;

    //生成本月销售基本工资记录
    void paySalesBaseSalary() throws ServiceException;

    //初始化DPS数据
    void intializeSalesDpsData() throws ServiceException;

    //计算CN销售工资，发放绩效奖金
    void payCnSalesSalary() throws ServiceException;
}

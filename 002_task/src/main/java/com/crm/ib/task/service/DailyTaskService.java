/*
 * Entry points for the daily batch jobs. start reads the time configuration and generates the
 * daily volume, rebate, flow and pending-settlement summary tables, and activity covers the same
 * tables. The supply methods backfill trade, deposit and withdrawal, and agent withdrawal data.
 * calculateSwapsFromPositionsSnapshot derives overnight swaps from a positions snapshot and
 * removes invalid swap rows, so it needs positionsSnapshot to have produced that snapshot first.
 * The remaining methods trigger the sales performance, commission, DPS, salary, risk report and
 * asset summary runs.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

public interface DailyTaskService {

    /**
     * 执行每日任务：获取时间配置，根据时间配置生成日交易量表、返佣、流水及每日待结算汇总
     */
    void start() throws Exception;

    /**
     * 交易量表、手数返佣表、入金返佣表、账户流水表、每日待结算汇总
     *
     * @throws Exception 异常基类
     */
    void activity() throws Exception;

    /**
     * 补数据
     *
     * @throws Exception 异常基类
     */
    void supply() throws Exception;

    /**
     * 补数据-交易流水
     *
     * @throws Exception 异常基类
     */
    void supplyTrade() throws Exception;

    /**
     * 补数据-入金出金
     *
     * @throws Exception 异常基类
     */
    void supplyDw() throws Exception;

    /**
     * 持仓快照
     *
     * @throws Exception 异常基类
     */
    void positionsSnapshot() throws Exception;

    /**
     * 根据持仓快照反推隔夜利息，并删除无效的隔夜利息数据
     *
     * @throws Exception 异常基类
     */
    void calculateSwapsFromPositionsSnapshot() throws Exception;

    //触发业绩统计
    void salesPerformanceTask() throws ServiceException;

    //触发业绩提成统计
    void salesCommissionTask() throws ServiceException;

    //触发风险客户往来日记表汇总
    void riskAccountReport() throws ServiceException;

    //触发DPS归属汇总
    void salesDpsCalculationTask() throws ServiceException;

    //触发CN业绩工资计算
    void cnSalesSalaryTask() throws ServiceException;

    //触发TW合作者工资计算
    void calcTwCooperateTask() throws ServiceException;

    //补数据-代理佣金提现
    void supplyAgentWithdrawal() throws ServiceException;

    //自定义资产每日汇总
    void customAssetDailyTask() throws ServiceException;
}

package com.crm.ib.task.service;

import com.crm.rely.backend.core.entity.sales.SalesBalanceWithdrawalEntity;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.crm.rely.backend.core.pojo.view.DailyVolumeSalesView;
import com.crm.rely.backend.core.pojo.view.TradeHiddenRebateSalesView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

/**
 * Commission calculation for sales staff: daily spread, hidden rebate and DPS rebate figures,
 * date-range and single-sales recalculation, and monthly payouts. The pay methods return the
 * balance entries they produced so the caller can post them to sales balances.
 */
public interface SalesCommissionService {

    /**
     * 计算并更新基础工资、gold交易量持仓佣金、情感积分点、纯点差产生的佣金等数据
     * @param tradeDwList 点差数据
     * @throws ServiceException 业务异常
     */
    void calcSalaryAndKpi(List<TradeDwTable> tradeDwList) throws ServiceException;

    /**
     * 先清零销售历史交易累积手数, 最近一次交易时间, 手数归档时间, 上一次手数减值归档时间、每日持仓快照累积手数
     * @param tradeDwList 每日交易手数
     * @param dailyHiddenList 每日隐藏返点
     * @param dailyKpiList 每日KPI
     * @throws ServiceException 业务异常
     */
    void calcDailySalaryAndKpi(
            List<TradeDwTable> tradeDwList,
            List<DailyVolumeSalesView> dailyKpiList,
            List<TradeHiddenRebateSalesView> dailyHiddenList
    ) throws ServiceException;

    /**
     * 缓存操作设置
     * @param dailyHistoryTrades List
     * @throws ServiceException 业务异常
     */
    void calcVolume(List<DailyHistoryTradeView> dailyHistoryTrades) throws ServiceException;

    /**
     * 点差、隐藏返点、dps返点数据计算
     * @throws ServiceException 业务异常
     */
    void dailyCalc() throws ServiceException;

    /**
     * 单独销售的点差、隐藏返点、dps返点数据计算
     * @param salesId 销售id
     * @throws ServiceException 业务异常
     */
    void dailyCalcForSingleSales(Long salesId) throws ServiceException;

    /**
     * 点差产生佣金的计算
     *
     * @param startDate  起始日期
     * @param endDate 结束日期
     */
    void dailyCalcByDateRange(Date startDate, Date endDate) throws ServiceException;

    /**
     * 单独销售点差产生佣金的计算
     *
     * @param startDate  起始日期
     * @param endDate 结束日期
     */
    void dailyCalcByDateRangeSingleSales(Date startDate, Date endDate, Long singleSalesId) throws ServiceException;

    /**
     * 计算并更新月交易量佣金数据
     * @param ym 统计月份
     * @throws ServiceException e
     */
    List<SalesBalanceWithdrawalEntity> payVolumeCommission(String ym) throws ServiceException;

    /**
     * 根据KPI规则和情感积分记录，获取KPI薪资并保存
     * @param ym 统计月份
     * @throws ServiceException e
     */
    List<SalesBalanceWithdrawalEntity> payKpiByYm(String ym) throws ServiceException;

    /**
     * 计算并更新点差产生佣金
     * @param importDate 导入时间
     * @param comment 备注/平台编号
     * @throws ServiceException 业务异常
     */
    void calcByDwImportData(Date importDate, String comment) throws ServiceException;

    /**
     * 计算并更新隐藏返点销售佣金
     * @param importDate 导入时间
     * @param comment 备注/平台编号
     * @param ym 统计月份
     * @throws ServiceException 业务异常
     */
    void calcByTvImportData(Date importDate, String comment, String ym) throws ServiceException;

    /**
     * 获取每个销售的基础工资，算好，newcost
     * @param ym 统计月份
     * @throws ServiceException 业务异常
     */
    List<SalesBalanceWithdrawalEntity> payBaseSalaryByYm(String ym) throws ServiceException;
}

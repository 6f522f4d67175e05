package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.SalesCommissionRecordTable;
import com.crm.rely.backend.core.pojo.view.SalesCommissionRecordWithdrawalView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * Monthly salary records for sales staff, keyed by the statistics month string ym; the batch save
 * also takes the salary rule id the month's data was computed under.
 */
public interface SalesCommissionRecordService {

    /**
     * 保存月统计的薪资数据
     * @param monthlyData 月统计的薪资数据
     * @param ym 月统计的年月
     * @param type 类型 (1: 保存后重算薪资与kpi)
     */
    void batchSaveMonthlyData(List<SalesCommissionRecordTable> monthlyData, String ym, Integer type)
            throws ServiceException;

    /**
     * 按月获取有薪资记录的销售数据
     * @param ym String
     * @return List
     * @throws ServiceException e
     */
    List<SalesCommissionRecordTable> getAllMonthlyData(String ym) throws ServiceException;

    /**
     * 按月获取有薪资记录的销售的外汇交易平台出金情况汇总
     * @param ym String
     * @return List
     * @throws ServiceException e
     */
    List<SalesCommissionRecordWithdrawalView> getAllMonthlyWithdrawalView(String ym) throws ServiceException;

    /**
     * 按月获取销售薪资不为空的销售id
     * @param ym 统计月
     * @return List
     * @throws ServiceException e
     */
    List<Long> getAllSalesIdByYm(String ym) throws ServiceException;

    /**
     * 计算并更新基础工资、gold交易量持仓佣金、情感积分点、纯点差产生的佣金等数据
     * @param records 薪资统计信息
     * @param ym 统计月份
     * @throws ServiceException 业务异常
     */
    void calcSalaryAndKpi(List<SalesCommissionRecordTable> records, String ym) throws ServiceException;

    /**
     * 查询每个组别的交易量余额配置并计算组余额分配数据sales_volume_balance
     * @param records List
     * @throws ServiceException 业务异常
     */
    void calcVolumeBalance(List<SalesCommissionRecordTable> records) throws ServiceException;

    /**
     * 重算后，做数据更新
     * @param salaryRecords 重算数据集合
     * @throws ServiceException 业务异常
     */
    void updateSalaryRecordsAfterRecalculation(List<SalesCommissionRecordTable> salaryRecords)
            throws ServiceException;

    /**
     * 批量新增
     * @param records records
     * @throws ServiceException ServiceException
     */
    void batchSave(List<SalesCommissionRecordTable> records) throws ServiceException;

    /**
     * 查询某一月的点差产生佣金，并回填到薪资统计表中
     *
     * @param ym 统计年月
     */
    List<SalesCommissionRecordTable> getMonthlyDwData(String ym) throws ServiceException;

    /**
     * 批量更新
     * @param records records
     * @throws ServiceException ServiceException
     */
    void batchUpdate(List<SalesCommissionRecordTable> records) throws ServiceException;
}

/*
 * Monthly jobs. genTradeTable creates this month's tables (name_yyyyMM, copied from the base
 * tables). The pay jobs settle the previous month: sales salary and KPI from the monthly commission
 * records, KPI alone, and CN sales salary; the base salary and DPS jobs prepare the current month.
 * clearDailyVolumeHistory removes the previous month's rows from daily_volume.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.CustomAssetDailyDao;
import com.crm.ib.task.dao.mapper.DailyVolumeAggregationDao;
import com.crm.ib.task.dao.mapper.DailyVolumeDao;
import com.crm.ib.task.dao.mapper.DailyVolumeVnDao;
import com.crm.ib.task.dao.mapper.SalesDpsDwDao;
import com.crm.ib.task.dao.mapper.SalesDpsVolumeCommissionDao;
import com.crm.ib.task.dao.mapper.SalesDwCommissionDao;
import com.crm.ib.task.dao.mapper.SalesVolumeCommissionDao;
import com.crm.ib.task.dao.mapper.TradeHiddenRebateDao;
import com.crm.ib.task.dao.mapper.TradeHistoryDao;
import com.crm.ib.task.dao.mapper.TradeSaleCommissionDao;
import com.crm.ib.task.dao.mapper.TradeStandardRebateDao;
import com.crm.ib.task.service.DailyVolumeService;
import com.crm.ib.task.service.MonthlyTaskService;
import com.crm.ib.task.service.SalesCommissionForCnService;
import com.crm.ib.task.service.SalesCommissionRecordService;
import com.crm.ib.task.service.SalesCommissionService;
import com.crm.ib.task.service.SalesDpsBasicSalaryService;
import com.crm.ib.task.service.SalesDpsSalaryRecordService;
import com.crm.ib.task.service.SalesSalaryService;
import com.crm.rely.backend.core.entity.sales.SalesBalanceWithdrawalEntity;
import com.crm.rely.backend.core.pojo.table.SalesCommissionRecordTable;
import com.crm.rely.backend.core.pojo.table.SalesDpsBasicSalaryTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class MonthlyTaskServiceImpl implements MonthlyTaskService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private TradeHistoryDao tradeHistoryDao;
    @Autowired
    private TradeSaleCommissionDao tradeSaleCommissionDao;
    @Autowired
    private TradeStandardRebateDao tradeStandardRebateDao;
    @Autowired
    private TradeHiddenRebateDao tradeHiddenRebateDao;
    @Autowired
    private DailyVolumeDao dailyVolumeDao;
    @Autowired
    private DailyVolumeVnDao dailyVolumeVnDao;
    @Autowired
    private DailyVolumeAggregationDao dailyVolumeAggregationDao;
    @Autowired
    private SalesVolumeCommissionDao salesVolumeCommissionDao;
    @Autowired
    private SalesDwCommissionDao salesDwCommissionDao;
    @Autowired
    private SalesDpsVolumeCommissionDao salesDpsVolumeCommissionDao;
    @Autowired
    private SalesDpsDwDao salesDpsDwDao;
    @Autowired
    private CustomAssetDailyDao customAssetDailyDao;
    @Autowired
    private SalesCommissionService salesCommissionService;
    @Autowired
    private SalesCommissionRecordService salesCommissionRecordService;
    @Autowired
    private SalesSalaryService salesSalaryService;
    @Autowired
    private SalesCommissionForCnService salesCommissionForCnService;
    @Autowired
    private SalesDpsBasicSalaryService salesDpsBasicSalaryService;
    @Autowired
    private SalesDpsSalaryRecordService salesDpsSalaryRecordService;
    @Autowired
    private DailyVolumeService dailyVolumeService;

    /**
     * Creates every month table of the current month that does not exist yet, so it can run again
     * safely.
     */
    @Override
    public void genTradeTable() throws Exception {
        String ym = DateUtil.formatToYm(new Date());
        tradeHistoryDao.createTradeTable(ym, "MT4");
        tradeHistoryDao.createTradeTable(ym, "MT5");
        tradeSaleCommissionDao.createYmTable(ym);
        tradeStandardRebateDao.createYmTable(ym);
        tradeHiddenRebateDao.createYmTable(ym);
        dailyVolumeDao.createYmTable(ym);
        dailyVolumeVnDao.createYmTable(ym);
        dailyVolumeAggregationDao.createYmTable(ym);
        salesVolumeCommissionDao.createYmTable(ym);
        salesDwCommissionDao.createYmTable(ym);
        salesDpsVolumeCommissionDao.createYmTable(ym);
        salesDpsDwDao.createYmTable(ym);
        customAssetDailyDao.createMonthlyTable(ym);
        logger.info("genTradeTable done: {}", ym);
    }

    /**
     * Pays the previous month's salary and KPI recorded in sales_commission_record.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void paySalesSalaryAndKpi() throws ServiceException {
        try {
            String ym = DateUtil.formatToYm(DateUtil.addMonth(new Date(), -1));
            List<SalesCommissionRecordTable> records = salesCommissionRecordService.getAllMonthlyData(ym);
            if (CollectionUtils.isEmpty(records)) {
                return;
            }
            salesSalaryService.paySalaryByMonthlyRecord(records);
        } catch (Exception e) {
            logger.error("paySalesSalaryAndKpi error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Pays only the previous month's KPI.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void paySalesKpi() throws ServiceException {
        try {
            String ym = DateUtil.formatToYm(DateUtil.addMonth(new Date(), -1));
            withdraw(salesCommissionService.payKpiByYm(ym));
        } catch (Exception e) {
            logger.error("paySalesKpi error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Deletes the previous month's rows, [first day of last month, first day of this month), from
     * daily_volume.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void clearDailyVolumeHistory() throws ServiceException {
        try {
            Date monthStart = DateUtil.getMonthStart(new Date());
            dailyVolumeService.deleteByDateBt(DateUtil.addMonth(monthStart, -1), monthStart);
        } catch (Exception e) {
            logger.error("clearDailyVolumeHistory error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 生成本月销售基本工资记录: credits this month's base salary to the sales balances and pays it
     * out to their salary accounts.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void paySalesBaseSalary() throws ServiceException {
        try {
            String ym = DateUtil.formatToYm(new Date());
            withdraw(salesCommissionService.payBaseSalaryByYm(ym));
        } catch (Exception e) {
            logger.error("paySalesBaseSalary error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Fills this month's missing DPS base salaries from the previous month, then creates this
     * month's DPS salary records from them.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void intializeSalesDpsData() throws ServiceException {
        try {
            Date now = new Date();
            salesDpsBasicSalaryService.generateCurrentMonthData(now);
            List<SalesDpsBasicSalaryTable> basicSalaries = salesDpsBasicSalaryService.getDataByYm(DateUtil.formatToYm(now));
            if (CollectionUtils.isEmpty(basicSalaries)) {
                return;
            }
            salesDpsSalaryRecordService.newAllSalesMonthSalary(basicSalaries);
        } catch (Exception e) {
            logger.error("intializeSalesDpsData error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Pays the previous month's CN sales salary (base salary, KPI and volume commission).
     */
    @Override
    public void payCnSalesSalary() throws ServiceException {
        salesCommissionForCnService.paySalary(DateUtil.formatToYm(DateUtil.addMonth(new Date(), -1)));
    }

    /**
     * Pays each positive amount out to the sales' salary account; entries without a salary login
     * or platform stay on the balance.
     */
    private void withdraw(List<SalesBalanceWithdrawalEntity> entities) throws ServiceException {
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        for (SalesBalanceWithdrawalEntity entity : entities) {
            if (entity.getAmount() != null && entity.getAmount() > 0
                    && entity.getSalaryLogin() != null && entity.getSalaryPlatform() != null) {
                salesSalaryService.salesBalanceWithdrawal(entity);
            }
        }
    }
}

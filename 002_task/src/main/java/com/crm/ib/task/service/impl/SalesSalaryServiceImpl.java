package com.crm.ib.task.service.impl;

import com.crm.ib.task.configuration.ThreadPoolConfig;
import com.crm.ib.task.dao.mapper.SalesSalaryRecordDao;
import com.crm.ib.task.service.SalesSalaryRecordService;
import com.crm.ib.task.service.SalesSalaryService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.entity.sales.SalesBalanceWithdrawalEntity;
import com.crm.rely.backend.core.pojo.table.SalesCommissionRecordTable;
import com.crm.rely.backend.core.pojo.table.SalesSalaryRecordTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Sales balance bookkeeping in sales_salary_record: each amount put into a sales balance is one
 * positive row, and each payout of the balance to the sales' salary account is one negative row
 * carrying that account.
 */
@Service
public class SalesSalaryServiceImpl implements SalesSalaryService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private UserInfoService userInfoService;

    @Autowired
    private SalesSalaryRecordService salesSalaryRecordService;

    @Autowired
    private SalesSalaryRecordDao salesSalaryRecordDao;

    /**
     * Adds each record's personal plus team volume amount (nulls as 0) to the sales' balance in
     * user_info and records the same amounts, under the SALES_BALANCE_SEMAPHORE permit.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void paySalaryByMonthlyRecord(List<SalesCommissionRecordTable> records) throws ServiceException {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        try {
            ThreadPoolConfig.SALES_BALANCE_SEMAPHORE.acquire(1);
        } catch (InterruptedException e) {
            throw new ServiceException(e.getMessage());
        }
        try {
            List<UserInfoTable> userInfoTables = Lists.newArrayList();
            for (SalesCommissionRecordTable record : records) {
                UserInfoTable userInfoTable = new UserInfoTable();
                userInfoTable.setId(record.getSalesId());
                userInfoTable.setBalance(Optional.ofNullable(record.getPersonalVolumeAmount()).orElse(0f)
                        + Optional.ofNullable(record.getTeamVolumeAmount()).orElse(0f));
                userInfoTable.setIbNo(record.getSalesNo());
                userInfoTables.add(userInfoTable);
            }
            userInfoService.addUserBalance(userInfoTables);
            this.batchSaveByUserBalanceList(userInfoTables);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        } finally {
            ThreadPoolConfig.SALES_BALANCE_SEMAPHORE.release(1);
        }
    }

    /**
     * One record per entry: the user id as sales id, its ib number, and its balance as the amount.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSaveByUserBalanceList(List<UserInfoTable> newSales) throws ServiceException {
        try {
            if (CollectionUtils.isEmpty(newSales)) {
                return;
            }
            Date now = new Date();
            List<SalesSalaryRecordTable> tables = Lists.newArrayList();
            for (UserInfoTable sales : newSales) {
                SalesSalaryRecordTable table = new SalesSalaryRecordTable();
                table.setSalesId(sales.getId());
                table.setIbNo(sales.getIbNo());
                table.setAmount(sales.getBalance());
                table.setAddTime(now);
                tables.add(table);
            }
            salesSalaryRecordService.batchSaveData(tables);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Records the payout of the amount to the salary login and platform as a negative amount.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void salesBalanceWithdrawal(SalesBalanceWithdrawalEntity entity) throws ServiceException {
        try {
            SalesSalaryRecordTable table = new SalesSalaryRecordTable();
            table.setSalesId(entity.getSalesId());
            table.setIbNo(entity.getIbNo());
            table.setAmount(entity.getAmount() * -1);
            table.setSalaryLogin(entity.getSalaryLogin());
            table.setSalaryPlatform(entity.getSalaryPlatform());
            table.setAddTime(new Date());
            salesSalaryRecordDao.save(table);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }
}

package com.crm.ib.task.service;

import com.crm.rely.backend.core.entity.sales.SalesBalanceWithdrawalEntity;
import com.crm.rely.backend.core.pojo.table.SalesCommissionRecordTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * Pays monthly commission into sales balances and records each payment; batchSaveByUserBalanceList
 * creates balance rows for new sales, which must exist before any payout to them.
 */
public interface SalesSalaryService {

    /**
     * 发放金分销售佣金，更新销售佣金余额，并记录记录
     *
     * @param records 每月金分销售佣金记录
     * @throws ServiceException 业务异常
     */
    void paySalaryByMonthlyRecord(List<SalesCommissionRecordTable> records) throws ServiceException;

    /**
     * 批量新建销售的user_balance信息
     * @param newSales 新产生的销售
     * @throws ServiceException 业务异常
     */
    void batchSaveByUserBalanceList(List<UserInfoTable> newSales) throws ServiceException;

    /**
     * 发放余额佣金
     *
     * @param saveBalanceList 余额明细
     */
    void salesBalanceWithdrawal(SalesBalanceWithdrawalEntity saveBalanceList) throws ServiceException;
}

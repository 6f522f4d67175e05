/*
 * Customer asset daily summary, stored per month in custom_asset_daily_yyyyMM. For a summary day
 * each customer (cId) gets one row: total balance and equity over all its logins at run time, and
 * its deposits and withdrawals of that day. A rerun of a day replaces that day's rows.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.CustomAssetDailyDao;
import com.crm.ib.task.service.CustomAssetDailyTaskService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.CustomAssetDailyTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class CustomAssetDailyTaskServiceImpl implements CustomAssetDailyTaskService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private CustomAssetDailyDao customAssetDailyDao;

    /**
     * Summarizes the current day, as DateUtil.getPureDate derives it from now, using the account
     * totals read at this moment. Any failure is logged and rethrown as a ServiceException, so the
     * caller and the transaction's rollback rule both see it.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void executeDailySummary() throws ServiceException {
        try {
            summarize(DateUtil.getPureDate(new Date()), customAssetDailyDao.sumAccountByCId());
        } catch (Exception e) {
            logger.error("executeDailySummary error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * The argument is the month, yyyyMM, of the table custom_asset_daily_yyyyMM to create.
     */
    @Override
    public void createMonthlyTable(String ym) throws ServiceException {
        // Only delegates to the DAO. summarize makes the same call for every day it writes, so
        // callers do not have to run this before a summary.
        try {
            customAssetDailyDao.createMonthlyTable(ym);
        } catch (Exception e) {
            logger.error("createMonthlyTable error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Summarizes each day from startDate up to, not including, endDate.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void rebuildByDateRange(Date startDate, Date endDate) throws ServiceException {
        try {
            // Both bounds go through getPureDate, so the time of day in the arguments does not
            // count. For example, a start on day 1 at 10:00 and an end on day 4 summarize days 1,
            // 2 and 3. If the start day is not before the end day, the loop never runs.
            Date summaryDate = DateUtil.getPureDate(startDate);
            Date end = DateUtil.getPureDate(endDate);
            // Balances and equity are those at run time, the same for every day: read once.
            List<CustomAssetDailyTable> accounts = customAssetDailyDao.sumAccountByCId();
            // Every day runs inside the one transaction of this call. An exception on any day
            // stops the loop there and is logged and rethrown below.
            while (summaryDate.before(end)) {
                summarize(summaryDate, accounts);
                summaryDate = DateUtil.addDate(summaryDate, 1);
            }
        } catch (Exception e) {
            logger.error("rebuildByDateRange error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    private void summarize(Date summaryDate, List<CustomAssetDailyTable> accounts) throws Exception {
        // The month key comes from the summary day, so a range that crosses a month end writes
        // each day into its own month's table.
        String ym = DateUtil.formatToYm(summaryDate);
        // The month table is created before the delete and the inserts below, which both address
        // it by ym.
        customAssetDailyDao.createMonthlyTable(ym);

        // Merges the two sources by cId. A customer with balances but no deposit or withdrawal
        // that day, or the reverse, still gets one row, with only that source's fields set on the
        // instance from getOrNew.
        Map<Long, CustomAssetDailyTable> map = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(accounts)) {
            for (CustomAssetDailyTable account : accounts) {
                CustomAssetDailyTable table = getOrNew(map, account.getCId(), summaryDate);
                table.setTotalBalance(account.getTotalBalance());
                table.setTotalEquity(account.getTotalEquity());
            }
        }
        // Movements are read for the half-open window from the summary day up to, not including,
        // the next day.
        List<CustomAssetDailyTable> dws = customAssetDailyDao.sumDwByCId(summaryDate, DateUtil.addDate(summaryDate, 1));
        if (!CollectionUtils.isEmpty(dws)) {
            for (CustomAssetDailyTable dw : dws) {
                CustomAssetDailyTable table = getOrNew(map, dw.getCId(), summaryDate);
                table.setTotalDepositAmount(dw.getTotalDepositAmount());
                table.setTotalWithdrawalAmount(dw.getTotalWithdrawalAmount());
            }
        }

        // The delete runs before the empty check. A rerun that finds no accounts and no movements
        // therefore still clears the day's old rows.
        customAssetDailyDao.deleteBySummaryDate(ym, summaryDate);
        List<CustomAssetDailyTable> assets = Lists.newArrayList(map.values());
        if (CollectionUtils.isEmpty(assets)) {
            return;
        }
        // Rows are inserted in the chunks that ListSplitUtil.split makes, into the month table
        // named by ym.
        for (List<CustomAssetDailyTable> batch : ListSplitUtil.split(assets)) {
            customAssetDailyDao.batchSave(ym, batch);
        }
    }

    /**
     * Returns the row for cId, creating one on first use with the summary day stamped on it. Each
     * cId therefore yields exactly one row, however many times it appears in either source.
     */
    private CustomAssetDailyTable getOrNew(Map<Long, CustomAssetDailyTable> map, Long cId, Date summaryDate) {
        CustomAssetDailyTable table = map.get(cId);
        if (table == null) {
            table = CustomAssetDailyTable.getInstance();
            table.setCId(cId);
            table.setSummaryDate(summaryDate);
            map.put(cId, table);
        }
        return table;
    }
}

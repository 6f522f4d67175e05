/*
 * Records, for each trading account, the latest trade close time and the latest deposit close time
 * found in a date range. Trade and deposit rows for MT4 and MT5 are loaded first. If either list
 * has rows, a new activity row is built for each account that the account DAO returns as new, and
 * each stored activity row is checked against the same lists. New rows are inserted and stored
 * rows are updated in sublists at the end, all within one transaction that rolls back on any
 * exception.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.AccountTradingActivityDao;
import com.crm.ib.task.dao.mapper.DailyDwDao;
import com.crm.ib.task.dao.mapper.TradeAccountDao;
import com.crm.ib.task.dao.mapper.TradeHistoryDao;
import com.crm.ib.task.service.AccountTradingActivityService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.AccountTradingActivityTable;
import com.crm.rely.backend.core.pojo.view.AccountActivityView;
import com.crm.rely.backend.core.pojo.view.TradeAccountView;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 用户交易行为汇总
 */
@Service
public class AccountTradingActivityServiceImpl implements AccountTradingActivityService {

    @Autowired
    private TradeAccountDao tradeAccountDao;

    @Autowired
    private TradeHistoryDao tradeHistoryDao;

    @Autowired
    private AccountTradingActivityDao accountTradingActivityDao;

    @Autowired
    private DailyDwDao dailyDwDao;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calc(Date startDate, Date endDate) throws Exception {

        // One timestamp is shared by every addTime and modifyTime set in this run, so all rows
        // touched by one call carry the same instant.
        Date now = new Date();

        // Rows collected here are only written after all matching is done, at the end of the
        // method.
        List<AccountTradingActivityTable> saves = Lists.newArrayList();
        List<AccountTradingActivityTable> updates = Lists.newArrayList();


        // 查询出时间段内的最后一笔交易
        List<AccountActivityView> tradeViews = Lists.newArrayList();
        // The MT4 rows come before the MT5 rows. New rows take the first row whose login and
        // platform match; stored rows take the first row whose login matches.
        tradeViews.addAll(tradeHistoryDao.findMaxBetweenDateAndPlatform(startDate, endDate, "MT4"));

        tradeViews.addAll(tradeHistoryDao.findMaxBetweenDateAndPlatform(startDate, endDate, "MT5"));


        // 查询出时间段内的最后一笔充提款
        List<AccountActivityView> dwViews = Lists.newArrayList();

        dwViews.addAll(dailyDwDao.findMaxDepositBetweenDateAndPlatform(startDate, endDate, "MT4"));

        dwViews.addAll(dailyDwDao.findMaxDepositBetweenDateAndPlatform(startDate, endDate, "MT5"));


        // When both lists are empty no rows are built, so saves and updates stay empty and the
        // method writes nothing.
        if (!CollectionUtils.isEmpty(tradeViews) || !CollectionUtils.isEmpty(dwViews)) {

            // 查询出所有新用户
            List<TradeAccountView> newAccounts = Lists.newArrayList();
            newAccounts.addAll(tradeAccountDao.findAllNewByPlatform("MT4"));
            newAccounts.addAll(tradeAccountDao.findAllNewByPlatform("MT5"));

            if (!CollectionUtils.isEmpty(newAccounts)) {

                for (TradeAccountView newAccount : newAccounts) {

                    AccountTradingActivityTable save = new AccountTradingActivityTable();
                    save.setLogin(newAccount.getLogin());
                    save.setRegistration(newAccount.getRegistration());
                    save.setAddTime(now);
                    save.setPlatform(newAccount.getPlatform());

                    // If no trade row matches, ticketTime stays unset on the new row; the deposit
                    // loop below leaves depositTime unset in the same way.
                    for (AccountActivityView tradeView : tradeViews) {
                        if (save.getLogin().equals(tradeView.getLogin()) && save.getPlatform().equals(tradeView.getPlatform())) {
                            save.setTicketTime(tradeView.getCloseTime());
                            break;
                        }
                    }

                    for (AccountActivityView dwView : dwViews) {
                        if (save.getLogin().equals(dwView.getLogin()) && save.getPlatform().equals(dwView.getPlatform())) {
                            save.setDepositTime(dwView.getCloseTime());
                            break;
                        }
                    }

                    saves.add(save);
                }
            }


            // 数据库中所有已记录的用户
            List<AccountTradingActivityTable> activities = accountTradingActivityDao.findAll();
            // Each stored row is matched on login alone; a time is replaced only when the stored
            // one is null or earlier, e.g. a stored 10:00 becomes 12:00 but is kept against 09:00.
            if (!CollectionUtils.isEmpty(activities)) {
                for (AccountTradingActivityTable activity : activities) {

                    for (AccountActivityView tradeView : tradeViews) {
                        if (!activity.getLogin().equals(tradeView.getLogin())) {
                            continue;
                        }
                        if (activity.getTicketTime() == null || activity.getTicketTime().getTime() < tradeView.getCloseTime().getTime()) {
                            activity.setTicketTime(tradeView.getCloseTime());
                            activity.setModifyTime(now);
                        }
                        // The search stops at the first row whose login matches, whether or not
                        // that row changed the stored time.
                        break;
                    }

                    for (AccountActivityView dwView : dwViews) {
                        if (!activity.getLogin().equals(dwView.getLogin())) {
                            continue;
                        }
                        if (activity.getDepositTime() == null || activity.getDepositTime().getTime() < dwView.getCloseTime().getTime()) {
                            activity.setDepositTime(dwView.getCloseTime());
                            activity.setModifyTime(now);
                        }
                        break;
                    }

                    // Every stored row is added, even one with no newer time; such a row keeps its
                    // old modifyTime.
                    updates.add(activity);
                }
            }
        }

        if (!CollectionUtils.isEmpty(saves)) {
            // Each sublist is written by one batchSave call; because the method is transactional,
            // a failing batch also rolls back the batches written before it.
            List<List<AccountTradingActivityTable>> saveLists = ListSplitUtil.split(saves);
            for (List<AccountTradingActivityTable> saveList : saveLists) {
                accountTradingActivityDao.batchSave(saveList);
            }
        }

        if (!CollectionUtils.isEmpty(updates)) {
            List<List<AccountTradingActivityTable>> updateLists = ListSplitUtil.split(updates);
            for (List<AccountTradingActivityTable> updateList : updateLists) {
                // Updates are sent in sublists, one batchUpdateByLoginCase call per sublist.
                accountTradingActivityDao.batchUpdateByLoginCase(updateList);
            }
        }

    }


}

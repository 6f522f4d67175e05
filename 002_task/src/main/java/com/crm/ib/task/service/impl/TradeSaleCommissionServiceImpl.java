/*
 * Builds sales commission rows from daily trade history views and saves them by month.
 * calcFromHistory clears a shared flag and deletes rows in the given date's month that close after
 * that date. It then re-reads the trades and runs calc for MT4 and then MT5. calc loads user,
 * sales-point and valid-group maps and an HKD/USD rate once, then turns each accepted view into a
 * row whose commission is point × volume. splitAndBatchSave groups the rows by month and writes
 * them in batches. Two other methods edit stored rows in place: one sets a new share for a sales
 * user in the current month, the other changes account ownership for each month of a range.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.configuration.ThreadConstant;
import com.crm.ib.task.dao.mapper.FinanceRateDao;
import com.crm.ib.task.dao.mapper.TradeHistoryDao;
import com.crm.ib.task.dao.mapper.TradeSaleCommissionDao;
import com.crm.ib.task.service.CustomGroupService;
import com.crm.ib.task.service.SalesDpsVolumePointService;
import com.crm.ib.task.service.SysSalesPointService;
import com.crm.ib.task.service.TradeSaleCommissionService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.entity.account.belong.AccountReportChangeAddEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.pojo.table.CustomGroupTable;
import com.crm.rely.backend.core.pojo.table.FinanceRateTable;
import com.crm.rely.backend.core.pojo.table.SysSalesPointTable;
import com.crm.rely.backend.core.pojo.table.TradeSalesCommissionTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class TradeSaleCommissionServiceImpl implements TradeSaleCommissionService {
    private final Logger logger = LoggerFactory.getLogger(TradeSaleCommissionServiceImpl.class);
    /**
     * Set at the start of each calc call and written as addTime on every row that call builds, so
     * all rows from one call share one timestamp.
     */
    private Date now;

    @Autowired
    private TradeSaleCommissionDao tradeSaleCommissionDao;
    @Autowired
    private UserInfoService userInfoService;
    @Autowired
    private SysSalesPointService sysSalesPointService;
    @Autowired
    private CustomGroupService customGroupService;
    @Autowired
    private TradeHistoryDao tradeHistoryDao;
    @Autowired
    private FinanceRateDao financeRateDao;
    @Autowired
    private SalesDpsVolumePointService salesDpsVolumePointService;

    @Override
    public void calc(List<DailyHistoryTradeView> views, String platform) throws Exception {
        // A null or empty list returns before any lookup or save.
        if (CollectionUtils.isEmpty(views)) {
            return;
        }
        now = new Date();
        Map<Long, UserInfoTable> userMap = userInfoService.mapAll();
        Map<Long, SysSalesPointTable> pointMap = sysSalesPointService.mapAll();
        Map<String, CustomGroupTable> groupMap = customGroupService.mapAllValid();
        // If no rate row or no rate value comes back, calc returns early and nothing is saved for
        // this platform.
        FinanceRateTable financeRateTable = financeRateDao.findFirstBySymbol("HKD", "USD", 0);
        if (financeRateTable == null || financeRateTable.getRate() == null) {
            return;
        }
        Float hkdUsd = financeRateTable.getRate().floatValue();
        List<TradeSalesCommissionTable> tables = Lists.newArrayList();
        try {
            // The outer key is the sales id and the inner key is the group type; getVolumePoint
            // reads it that way.
            Map<Long, Map<Long, Float>> volumePointMap = salesDpsVolumePointService.mapAllPointByGroupType();
            for (DailyHistoryTradeView view : views) {
                if (view.getGroupType() == null || view.getGroupCode() == null || view.getSymbolType() == null || view.getAgentId() == null || view.getSalesId() == null) {
                    continue;
                }
                if (!validateOrder(view)) {
                    continue;
                }
                TradeSalesCommissionTable table = TradeSalesCommissionTable.getInstance();
                // copyProperties fills the row from the view by matching property names. Platform,
                // commission and addTime are set afterwards, and commission stays 0 until it is
                // computed below.
                BeanUtils.copyProperties(view, table);
                table.setPlatform(platform);
                table.setCommission(0f);
                table.setAddTime(now);
                // The sales id's own point table is used if there is one, otherwise the entry
                // under key 0. With neither, the trade is skipped. In this method only the table's
                // presence matters.
                SysSalesPointTable pointTable = pointMap.get(view.getSalesId()) == null ? pointMap.get(0L) : pointMap.get(view.getSalesId());
                if (pointTable == null) {
                    continue;
                }
                // The agent user supplies ibNo and stamp, so a trade whose agent is unknown is
                // dropped.
                UserInfoTable user = userMap.get(view.getAgentId());
                if (user == null) {
                    continue;
                }
                table.setIbNo(user.getIbNo());
                table.setAgentStamp(user.getStamp());
                Float point;
                // A group code missing from the valid-group map gives point 0. The row is still
                // kept, with commission 0. Symbol types 5 and 6 take the stock point and every
                // other type takes the volume point.
                if (groupMap.get(view.getGroupCode()) == null) {
                    point = 0f;
                } else if (!view.getSymbolType().equals(5L) && !view.getSymbolType().equals(6L)) {
                    point = getVolumePoint(view, volumePointMap);
                } else {
                    point = getStockPoint(view, hkdUsd);
                }
                table.setPoint(point);
                table.setShare(user.getSalesShare());
                // For cent groups the stored volume is divided by 100 before commission is
                // computed. For example, volume 250 becomes 2.5, and with point 4 the commission
                // is 10.
                if (CustomGroupType.CENT.getCode().equals(view.getGroupType())) {
                    table.setVolume(table.getVolume() / 100f);
                }
                table.setCommission(table.getPoint() * table.getVolume());
                // user is reused here for the sales user. A missing sales user drops the row even
                // though its commission was already computed.
                user = userMap.get(view.getSalesId());
                if (user == null) {
                    continue;
                }
                table.setSalesNo(user.getIbNo());
                table.setSalesStamp(user.getStamp());
                tables.add(table);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            // Rethrowing before the save means no row from this batch of views is written.
            throw e;
        }
        if (CollectionUtils.isEmpty(tables)) {
            return;
        }
        splitAndBatchSave(tables);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void reCalcByNewPoint(String saleNo, Float share) {
        UserInfoTable userInfoTable = userInfoService.findByIbNo(saleNo);
        if (userInfoTable == null) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        Date date = new Date();
        String ym = sdf.format(date);
        tradeSaleCommissionDao.updateCommissionByNewPoint(userInfoTable.getStamp(), share, ym);
    }

    /**
     * 根据成交历史重新计算销售提成
     *
     * @param date
     * @throws Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcFromHistory(Date date) throws Exception {
        // A shared flag rather than a real lock: true means free. compareAndSet reads and clears it
        // in one step, so only one caller can see true.
        Boolean lock = ThreadConstant.tradeHistoryLock.compareAndSet(true, false);
        try {
            if (lock) {
                // ym comes from the given date, so the delete and both reads all work on that
                // date's month. MT4 is processed before MT5, and the flag is restored only after
                // both finish.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                String ym = sdf.format(date);
                // Removing the rows after the date before recomputing them keeps a re-run from
                // saving second copies of the same trades.
                tradeSaleCommissionDao.deleteByCloseTimeGt(date, ym);
                calc(findTradeDataForCalc(date, "MT4", ym), "MT4");
                calc(findTradeDataForCalc(date, "MT5", ym), "MT5");
                ThreadConstant.tradeHistoryLock.set(true);
            } else {
                // lock held elsewhere: wait and retry
                Thread.sleep(ThreadConstant.tradeHistoryWait);
                calcFromHistory(date);
            }
        } catch (Exception e) {
            // Only the caller that cleared the flag sets it back, so a waiting caller that fails
            // cannot free a flag held by another caller.
            if (lock) {
                ThreadConstant.tradeHistoryLock.set(true);
            }
            logger.error(e.getMessage());
            throw e;
        }
    }


    /**
     * 处理由于账户变更对销售提成的影响
     *
     * @param entity
     * @throws ServiceException
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void handleAccountReportChange(AccountReportChangeAddEntity entity) throws ServiceException {
        try {
            // The same entity is updated with each ym string in turn and passed to
            // updateAccountBelong once per month.
            List<String> yms = DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate());
            for (String ym : yms) {
                entity.setYm(ym);
                tradeSaleCommissionDao.updateAccountBelong(entity);
            }
        } catch (Exception e) {
            // Rethrowing lets the transaction roll back the updates already made for earlier
            // months.
            throw new ServiceException(e.getMessage());
        }
    }

    private List<DailyHistoryTradeView> findTradeDataForCalc(Date date, String platform, String ym) {
        List<DailyHistoryTradeView> views = tradeHistoryDao.findAllByCloseTimeGt(date, platform, ym);
        // A null or empty DAO result becomes an empty list, which calc treats as nothing to do.
        if (CollectionUtils.isEmpty(views)) {
            return Lists.newArrayList();
        }
        return views;
    }

    /**
     * 获取产品点差
     *
     * @param view
     * @param volumePointMap
     * @return
     */
    private Float getVolumePoint(DailyHistoryTradeView view, Map<Long, Map<Long, Float>> volumePointMap) throws ServiceException {
        if (view.getGroupType() == null) {
            return 0f;
        }
        // Sales ids without their own map fall back to key 0. If key 0 is also missing, the point
        // is 0. A missing group type inside the map gives 0.
        Map<Long, Float> map = volumePointMap.get(view.getSalesId());
        if (map == null) {
            map = volumePointMap.get(0l);
        }
        if (map == null) {
            return 0f;
        }
        // Example: sales id 12 has no map, the key-0 map is {1: 3.5} and the group type is 1, so
        // the result is 3.5.
        return map.get(view.getGroupType()) == null ? 0f : map.get(view.getGroupType());
    }

    /**
     * 获取点差
     *
     * @param view
     * @param pointTable
     * @return
     */
    private Float getPoint(DailyHistoryTradeView view, SysSalesPointTable pointTable, boolean isDirect) {
        try {
            if (view.getSymbolType() == 7) {
                if (isDirect) {
                    return pointTable.getDcCustom();
                } else {
                    return pointTable.getDcAgent();
                }
            }
            if (view.getGroupType() == 1) {
                if (isDirect) {
                    return pointTable.getClassicCustom();
                } else {
                    return pointTable.getClassicAgent();
                }
            } else if (view.getGroupType() == 2) {
                if (isDirect) {
                    return pointTable.getVipCustom();
                } else {
                    return pointTable.getVipAgent();
                }
            } else if (view.getGroupType() == 3) {
                if (isDirect) {
                    return pointTable.getOrgCustom();
                } else {
                    return pointTable.getOrgAgent();
                }
            } else if (view.getGroupType() == 5 || view.getGroupType() == 6 || view.getGroupType() == 8) {
                if (isDirect) {
                    if (view.getSymbolType() == 3L) {
                        return pointTable.getInstantIndexCustom();
                    } else {
                        return pointTable.getInstantCustom();
                    }
                } else {
                    if (view.getSymbolType() == 3L) {
                        return pointTable.getInstantIndexAgent();
                    } else {
                        return pointTable.getInstantAgent();
                    }
                }
            } else if (view.getGroupType() == 7) {
                if (isDirect) {
                    return pointTable.getStandardCustom();
                } else {
                    return pointTable.getStandardAgent();
                }
            } else {
                return 0f;
            }
        } catch (Exception e) {
            // The view and point table are added to the log, then the exception is rethrown. A
            // null symbol or group type fails while unboxing in the comparisons above and ends up
            // here.
            logger.error(String.format("%s,%s,%s", e.getMessage(), view.toString(), pointTable.toString()));
            throw e;
        }
    }

    /**
     * 股票点差
     *
     * @param view
     * @return
     */
    private Float getStockPoint(DailyHistoryTradeView view, Float rate) {
        // Type 5 returns a fixed 0.12. Type 6 scales the open price by the rate, e.g. open price
        // 50 with rate 0.125: 50 × 10 × 0.0002 = 0.1, and 0.1 / 0.125 = 0.8.
        if (view.getSymbolType().equals(5L)) {
            return 0.12f;
        } else if (view.getSymbolType().equals(6L)) {
            return view.getOpenPrice() * 10 * 0.0002f / rate;
        } else {
            return 0f;
        }
    }

    /**
     * 分表批量保存
     *
     * @param tables 待保存的订单数据
     * @throws Exception
     */
    @Transactional(rollbackFor = Exception.class)
    public void splitAndBatchSave(List<TradeSalesCommissionTable> tables) throws Exception {
        try {
            // Rows are grouped by a year-month key. Each group is split with size 500, and each
            // piece goes to its own batchSave call under that group's ym.
            Map<String, List<TradeSalesCommissionTable>> map = ListSplitUtil.splitByDateCommon(tables);
            map.forEach((ym, ts) -> {
                List<List<TradeSalesCommissionTable>> lists = ListSplitUtil.split(ts, 500);
                for (List<TradeSalesCommissionTable> list : lists) {
                    tradeSaleCommissionDao.batchSave(list, ym);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 订单合法性校验
     *
     * @param view 订单实体
     * @return
     * @throws Exception
     */
    private boolean validateOrder(DailyHistoryTradeView view) throws Exception {
        // Logins below 1000000 are rejected, e.g. 999999 is skipped and 1000000 is accepted.
        if (view.getLogin() < 1000000) {
            return false;
        }
        return true;
    }
}

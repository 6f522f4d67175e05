/*
 * Archives trades into monthly trade_history tables and answers period queries over them. calc
 * reads each platform's stamp from the config map and fetches the trades after it through
 * DailyTradeDao.getData. It writes them through splitAndBatchSave, which groups them by month,
 * creates each month table and inserts in chunks. It then moves the stamp to the last trade's
 * close time through DailyConfigService. Every other method runs its query once per platform name,
 * or takes the platform from the caller, and merges or sums the results.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.DailyTradeDao;
import com.crm.ib.task.dao.mapper.TradeHistoryDao;
import com.crm.ib.task.service.DailyConfigService;
import com.crm.ib.task.service.DailyTradeService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.entity.daily.DailyCommonParamEntity;
import com.crm.rely.backend.core.pojo.table.TradeHistoryTable;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 交易记录归档 (trade_history_{平台}_{yyyyMM}) 与查询; 按月分表的查询取开始时间所在的月
 */
@Service
public class DailyTradeServiceImpl implements DailyTradeService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Platform names handed to every DAO call that selects a platform's data or tables.
     */
    private static final String MT4 = "MT4";
    private static final String MT5 = "MT5";

    @Autowired
    private DailyTradeDao dailyTradeDao;

    @Autowired
    private TradeHistoryDao tradeHistoryDao;

    /**
     * Used only to advance a platform's stamp after its trades are archived.
     */
    @Autowired
    private DailyConfigService dailyConfigService;

    /**
     * 各平台取时间配置 (MT4_TRADE_STAMP / MT5_TRADE_STAMP) 之后平仓的交易, 归档并把配置移到最后一笔的平仓时间
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer calc(Map<String, Date> dateMap) throws Exception {
        try {
            // MT4 is archived before MT5, inside the one transaction of this call. The result is
            // the total number of trades archived; for example, 5 MT4 trades and none for MT5
            // return 5. An exception from either platform ends the whole call.
            return calcByPlatform(dateMap, MT4, "MT4_TRADE_STAMP") + calcByPlatform(dateMap, MT5, "MT5_TRADE_STAMP");
        } catch (Exception e) {
            logger.error("calc error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 按平仓月份分表, 建表后分批入库; name 为平台
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void splitAndBatchSave(List<DailyHistoryTradeView> histories, String name) throws Exception {
        if (CollectionUtils.isEmpty(histories)) {
            return;
        }
        try {
            // Each map key is the yyyyMM group. It is used both to create the month table and to
            // address the inserts into it.
            Map<String, List<DailyHistoryTradeView>> ymMap = ListSplitUtil.splitByDate(histories);
            for (Map.Entry<String, List<DailyHistoryTradeView>> entry : ymMap.entrySet()) {
                tradeHistoryDao.createTradeTable(entry.getKey(), name);
                List<TradeHistoryTable> tables = Lists.newArrayList();
                for (DailyHistoryTradeView view : entry.getValue()) {
                    TradeHistoryTable table = new TradeHistoryTable();
                    // copyProperties fills only properties that both classes share by name and
                    // compatible type. Fields found only on TradeHistoryTable stay unset.
                    BeanUtils.copyProperties(view, table);
                    tables.add(table);
                }
                // Each month's rows are inserted in the chunks that ListSplitUtil.split makes.
                for (List<TradeHistoryTable> batch : ListSplitUtil.split(tables)) {
                    tradeHistoryDao.saveInBatch(batch, name, entry.getKey());
                }
            }
        } catch (Exception e) {
            logger.error("splitAndBatchSave error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public List<DailyHistoryTradeView> findByDateBt(Date startTime, Date endTime, String name) throws Exception {
        try {
            // A null result from the DAO becomes an empty list, so callers can iterate without a
            // null check.
            return Optional.ofNullable(dailyTradeDao.findAllHistoryTradeByDateBt(startTime, endTime, DateUtil.formatToYm(startTime), name))
                    .orElse(Lists.newArrayList());
        } catch (Exception e) {
            logger.error("findByDateBt error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public List<DailyHistoryTradeView> findByDateBtForSalesCommission(Date startTime, Date endTime, String name) throws Exception {
        try {
            // Uses the same month key and null handling as findByDateBt; only the DAO query
            // differs.
            return Optional.ofNullable(dailyTradeDao.findAllHistoryTradeByDateBtForSalesCommission(startTime, endTime, DateUtil.formatToYm(startTime), name))
                    .orElse(Lists.newArrayList());
        } catch (Exception e) {
            logger.error("findByDateBtForSalesCommission error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public List<DailyHistoryTradeView> findByDateBtForSingleSalesCommission(Date startTime, Date endTime, String name, Long id) throws Exception {
        try {
            // Like findByDateBtForSalesCommission, but the query also receives the id of one
            // sales.
            return Optional.ofNullable(dailyTradeDao.findAllHistoryTradeByDateBtForSingleSalesCommission(startTime, endTime, DateUtil.formatToYm(startTime), name, id))
                    .orElse(Lists.newArrayList());
        } catch (Exception e) {
            logger.error("findByDateBtForSingleSalesCommission error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * MT4 与 MT5 时间段内的交易, 按 login 分组
     */
    @Override
    public Map<Long, List<DailyHistoryTradeView>> mapByDateBt(Date startTime, Date endTime) throws Exception {
        try {
            List<DailyHistoryTradeView> views = Lists.newArrayList();
            // Both platforms are read with the same window. A login with trades on both gets one
            // list, with its MT4 trades first.
            views.addAll(Optional.ofNullable(dailyTradeDao.findAllTradeBetweenDate(startTime, endTime, MT4)).orElse(Lists.newArrayList()));
            views.addAll(Optional.ofNullable(dailyTradeDao.findAllTradeBetweenDate(startTime, endTime, MT5)).orElse(Lists.newArrayList()));
            Map<Long, List<DailyHistoryTradeView>> map = Maps.newHashMap();
            for (DailyHistoryTradeView view : views) {
                map.computeIfAbsent(view.getLogin(), login -> Lists.newArrayList()).add(view);
            }
            return map;
        } catch (Exception e) {
            logger.error("mapByDateBt error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * offset 为偏移位, limit 为条数; 返回 MT4 与 MT5 各自的这一页
     */
    @Override
    public List<TradeHistoryTable> findTradeHistoryByDateBt(Date startTime, Date endTime, int offset, int limit) throws ServiceException {
        try {
            String ym = DateUtil.formatToYm(startTime);
            List<TradeHistoryTable> tables = Lists.newArrayList();
            // offset and limit apply to each platform separately, so one call can return up to
            // twice limit rows. For example, with limit 100 a page may hold 100 MT4 and 100 MT5
            // trades.
            tables.addAll(Optional.ofNullable(tradeHistoryDao.findAllByDateBtAndPlatformAndYm(startTime, endTime, MT4, ym, offset, limit))
                    .orElse(Lists.newArrayList()));
            tables.addAll(Optional.ofNullable(tradeHistoryDao.findAllByDateBtAndPlatformAndYm(startTime, endTime, MT5, ym, offset, limit))
                    .orElse(Lists.newArrayList()));
            return tables;
        } catch (Exception e) {
            logger.error("findTradeHistoryByDateBt error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * stamp 为代理的 stamp (本级及所有下级); MT4 与 MT5 的手数、盈亏、手续费、利息相加
     */
    @Override
    public TradeHistoryTable sumDailyTradeHistoryForAgent(Date startTime, Date endTime, String stamp) throws ServiceException {
        try {
            String ym = DateUtil.formatToYm(startTime);
            // Every field starts at zero, so a platform with no row, or with null sums, adds
            // nothing. For example, an MT4 volume of 2.5 and no MT5 row give 2.5.
            TradeHistoryTable sum = new TradeHistoryTable();
            sum.setVolume(0F);
            sum.setProfit(0F);
            sum.setCommission(0F);
            sum.setStorage(0F);
            for (String platform : Lists.newArrayList(MT4, MT5)) {
                TradeHistoryTable table = tradeHistoryDao.sumByDateBtAndPlatformAndStamp(startTime, endTime, platform, ym, stamp);
                if (table == null) {
                    continue;
                }
                sum.setVolume(sum.getVolume() + nz(table.getVolume()));
                sum.setProfit(sum.getProfit() + nz(table.getProfit()));
                sum.setCommission(sum.getCommission() + nz(table.getCommission()));
                sum.setStorage(sum.getStorage() + nz(table.getStorage()));
            }
            return sum;
        } catch (Exception e) {
            logger.error("sumDailyTradeHistoryForAgent error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 没有时间配置的平台跳过; 交易按平仓时间升序读出
     */
    private int calcByPlatform(Map<String, Date> dateMap, String platform, String stampKey) throws Exception {
        // A missing key skips the platform and leaves its stamp unchanged, and the platform counts
        // 0 toward calc's total.
        Date stamp = dateMap.get(stampKey);
        if (stamp == null) {
            return 0;
        }
        // The stamp update below takes the last element, so it relies on this ascending order.
        // Without it the stamp could land before trades that were already archived, or after ones
        // that were not.
        List<DailyHistoryTradeView> views = dailyTradeDao.getData(new DailyCommonParamEntity(stamp, platform));
        if (CollectionUtils.isEmpty(views)) {
            return 0;
        }
        // Called directly, splitAndBatchSave runs inside calc's transaction rather than starting
        // its own.
        splitAndBatchSave(views, platform);
        // The stamp moves only after the archive write returns. If the write fails, the stamp
        // stays where it was and the next run fetches the same trades again.
        dailyConfigService.updateValByKey(stampKey, views.get(views.size() - 1).getCloseTime());
        return views.size();
    }

    /**
     * Turns a missing sum into zero before it is added.
     */
    private float nz(Float value) {
        return value == null ? 0F : value;
    }
}

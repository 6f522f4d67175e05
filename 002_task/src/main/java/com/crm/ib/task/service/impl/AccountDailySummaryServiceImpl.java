/*
 * Builds per-account daily summary rows from trade history, daily rebate and commission volumes,
 * and deposit/withdrawal records, and upserts them through the DAO. Each receive method groups its
 * input by a key of login, agent ID, sales ID and close-time day, folds each group into one
 * AccountDailySummaryTable, and hands the keyed map to integrateInfo. integrateInfo fills in
 * customer ID, platform, name and total rebate, taken from customer login info for type 1 or agent
 * user info for type 2, then writes the rows in chunks. The calc methods page through a date range
 * 2000 rows at a time and feed each page to the receive methods. All lookups and writes go through
 * the synchronized integrateInfo on this bean.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.AccountDailySummaryDao;
import com.crm.ib.task.service.AccountDailySummaryService;
import com.crm.ib.task.service.CustomLoginService;
import com.crm.ib.task.service.DailyTradeService;
import com.crm.ib.task.service.DailyVolumeService;
import com.crm.ib.task.service.DailyVolumeVnService;
import com.crm.ib.task.service.TradeDwService;
import com.crm.ib.task.service.TradeHiddenRebateService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.pojo.table.AccountDailySummaryTable;
import com.crm.rely.backend.core.pojo.table.DailyVolumeVnTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.table.TradeHistoryTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.CustomInfoLoginView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.util.NameUtil;
import com.google.common.base.Splitter;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class AccountDailySummaryServiceImpl implements AccountDailySummaryService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Read by mapHistoryDataBySummaryDate and written only through batchUpsert in integrateInfo.
     */
    @Autowired
    private AccountDailySummaryDao accountDailySummaryDao;
    @Autowired
    private DailyTradeService dailyTradeService;
    @Autowired
    private DailyVolumeService dailyVolumeService;
    @Autowired
    private TradeHiddenRebateService tradeHiddenRebateService;
    @Autowired
    private TradeDwService tradeDwService;
    @Autowired
    private CustomLoginService customLoginService;
    @Autowired
    private UserInfoService userInfoService;
    @Autowired
    private DailyVolumeVnService dailyVolumeVnService;

    /**
     * Sums each group of trades into volume, storage and profit per account and day. Any failure,
     * including a null close time reaching the key builder, is logged and rethrown as
     * ServiceException so the transaction rolls back.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void receiveFromHistory(List<TradeHistoryTable> trades) throws ServiceException {
        try {
            if (CollectionUtils.isEmpty(trades)) {
                return;
            }

            // Null entries are dropped before grouping, so every group list is non-empty and has
            // no nulls; records of the same account on the same calendar day land in one group.
            Map<String, List<TradeHistoryTable>> grouped = trades.stream()
                    .filter(Objects::nonNull)
                    .collect(Collectors.groupingBy(v -> getMapHeader(v.getLogin(), v.getAgentId(), v.getSalesId(), v.getCloseTime())));
            Map<String, AccountDailySummaryTable> summaryTableMap = new HashMap<>(grouped.size());
            grouped.forEach((header, historyTables) -> {
                if (historyTables == null || historyTables.isEmpty()) {
                    return;
                }
                AccountDailySummaryTable table = AccountDailySummaryTable.getInstance();
                // Identity columns come from the first record only; every record in the group
                // shares the same login, agent and sales IDs through the key, with nulls read as 0
                // both there and by nz.
                TradeHistoryTable first = historyTables.get(0);
                if (first != null) {
                    table.setLogin(nz(first.getLogin()));
                    table.setAgentId(nz(first.getAgentId()));
                    table.setSalesId(nz(first.getSalesId()));
                }
                for (TradeHistoryTable v : historyTables) {
                    if (v == null) {
                        continue;
                    }
                    table.setVolume(table.getVolume()
                            + nz(v.getVolume()));
                    table.setStorage(table.getStorage()
                            + nz(v.getStorage()));
                    // Profit per trade includes commission and storage, e.g. profit 10, commission
                    // -2 and storage -1 add 7 to profit, while storage also gets its own -1 above.
                    table.setProfit(table.getProfit()
                            + nz(v.getProfit())
                            + nz(v.getCommission())
                            + nz(v.getStorage()));
                    // The summary date is reset by every record, and all close times in a group
                    // share one yyyyMMdd; a conversion failure is only logged, so the record's
                    // sums still count.
                    try {
                        table.setSummaryDate(DateUtil.getPureDate(v.getCloseTime()));
                    } catch (Exception e) {
                        logger.error("receiveFromHistory error: {}", e.getMessage(), e);
                    }
                }

                summaryTableMap.put(header, table);
            });

            integrateInfo(summaryTableMap);
        } catch (Exception e) {
            logger.error("receiveFromHistory error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Groups daily volume rows the same way as trade history and sums rebate and commission
     * amounts per account and day; integrateInfo later combines them with hidden into sumRebate.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void receiveFromDailyVolume(List<DailyVolumeVnTable> volumes) throws ServiceException {
        try {
            if (CollectionUtils.isEmpty(volumes)) {
                return;
            }

            Map<String, List<DailyVolumeVnTable>> grouped = volumes.stream()
                    .filter(Objects::nonNull)
                    .collect(Collectors.groupingBy(v -> getMapHeader(v.getLogin(), v.getAgentId(), v.getSalesId(), v.getCloseTime())));
            Map<String, AccountDailySummaryTable> summaryTableMap = new HashMap<>(grouped.size());
            grouped.forEach((header, gvs) -> {
                if (gvs == null || gvs.isEmpty()) {
                    return;
                }
                AccountDailySummaryTable table = AccountDailySummaryTable.getInstance();
                DailyVolumeVnTable first = gvs.get(0);
                if (first != null) {
                    table.setLogin(nz(first.getLogin()));
                    table.setAgentId(nz(first.getAgentId()));
                    table.setSalesId(nz(first.getSalesId()));
                }
                for (DailyVolumeVnTable v : gvs) {
                    if (v == null) {
                        continue;
                    }
                    table.setRebate(table.getRebate()
                            + nz(v.getRebateAmount()));
                    table.setCommission(table.getCommission()
                            + nz(v.getCommissionAmount()));
                    try {
                        table.setSummaryDate(DateUtil.getPureDate(v.getCloseTime()));
                    } catch (Exception e) {
                        logger.error("receiveFromDailyVolume error: {}", e.getMessage(), e);
                    }
                }

                summaryTableMap.put(header, table);
            });

            integrateInfo(summaryTableMap);
        } catch (Exception e) {
            logger.error("receiveFromDailyVolume error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Sums visible deposits, withdrawals and credit per account and day for deposit/withdrawal
     * types 1 and 9 only, then enriches by login.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void receiveFromHDw(List<TradeDwTable> dws) throws ServiceException {
        try {
            if (CollectionUtils.isEmpty(dws)) {
                return;
            }
            final List<Integer> dwTypes = Arrays.asList(1, 9);

            Map<String, List<TradeDwTable>> grouped = dws.stream()
                    .filter(Objects::nonNull)
                    .collect(Collectors.groupingBy(v -> getMapHeader(v.getLogin(), v.getAgentId(), v.getSalesId(), v.getCloseTime())));
            Map<String, AccountDailySummaryTable> summaryTableMap = new HashMap<>(grouped.size());
            grouped.forEach((header, gdw) -> {
                if (gdw == null || gdw.isEmpty()) {
                    return;
                }
                AccountDailySummaryTable table = AccountDailySummaryTable.getInstance();
                TradeDwTable first = gdw.get(0);
                if (first != null) {
                    table.setLogin(nz(first.getLogin()));
                    table.setAgentId(nz(first.getAgentId()));
                    table.setSalesId(nz(first.getSalesId()));
                }
                for (TradeDwTable v : gdw) {
                    // Other types are skipped; type 18 is summed by
                    // receiveFromAgentCommissionWithdrawal, so the same record list can be passed
                    // to both without one record counting in both.
                    if (v == null || !dwTypes.contains(v.getDwType())) {
                        continue;
                    }
                    // 只统计可见的订单
                    if (Optional.ofNullable(v.getSpecialSee()).orElse(0) == 1) {
                        continue;
                    }
                    table.setDeposit(table.getDeposit()
                            + nz(v.getDeposit()));
                    table.setWithdrawal(table.getWithdrawal()
                            + nz(v.getWithdrawal()));
                    table.setSumCredit(table.getSumCredit()
                            + nz(v.getCredit()));
                    // Net deposit grows by each record's deposit minus its withdrawal, e.g.
                    // deposit 100 and withdrawal 30 add 70.
                    table.setNetDeposit(table.getNetDeposit()
                            + (nz(v.getDeposit()) - nz(v.getWithdrawal())));
                    try {
                        table.setSummaryDate(DateUtil.getPureDate(v.getCloseTime()));
                    } catch (Exception e) {
                        logger.error("receiveFromHDw error: {}", e.getMessage(), e);
                    }
                }

                // Groups that end without a summary date are not upserted; in the loop above only
                // records passing both filters set one.
                if (table.getSummaryDate() == null) {
                    return;
                }
                summaryTableMap.put(header, table);
            });

            integrateInfo(summaryTableMap);
        } catch (Exception e) {
            logger.error("receiveFromHDw error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Same folding as receiveFromHDw but for type 18 records, and the result goes to integrateInfo
     * with type 2 so rows are enriched from the agent's user info instead of login info.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void receiveFromAgentCommissionWithdrawal(List<TradeDwTable> dws) throws ServiceException {
        try {
            if (CollectionUtils.isEmpty(dws)) {
                return;
            }
            final List<Integer> dwTypes = Arrays.asList(18);

            Map<String, List<TradeDwTable>> grouped = dws.stream()
                    .filter(Objects::nonNull)
                    .collect(Collectors.groupingBy(v -> getMapHeader(v.getLogin(), v.getAgentId(), v.getSalesId(), v.getCloseTime())));
            Map<String, AccountDailySummaryTable> summaryTableMap = new HashMap<>(grouped.size());
            grouped.forEach((header, gdw) -> {
                if (gdw == null || gdw.isEmpty()) {
                    return;
                }
                AccountDailySummaryTable table = AccountDailySummaryTable.getInstance();
                TradeDwTable first = gdw.get(0);
                if (first != null) {
                    table.setLogin(nz(first.getLogin()));
                    table.setAgentId(nz(first.getAgentId()));
                    table.setSalesId(nz(first.getSalesId()));
                }
                for (TradeDwTable v : gdw) {
                    if (v == null || !dwTypes.contains(v.getDwType())) {
                        continue;
                    }
                    // 只统计可见的订单
                    if (Optional.ofNullable(v.getSpecialSee()).orElse(0) == 1) {
                        continue;
                    }
                    table.setDeposit(table.getDeposit()
                            + nz(v.getDeposit()));
                    table.setWithdrawal(table.getWithdrawal()
                            + nz(v.getWithdrawal()));
                    table.setSumCredit(table.getSumCredit()
                            + nz(v.getCredit()));
                    table.setNetDeposit(table.getNetDeposit()
                            + (nz(v.getDeposit()) - nz(v.getWithdrawal())));
                    try {
                        table.setSummaryDate(DateUtil.getPureDate(v.getCloseTime()));
                    } catch (Exception e) {
                        logger.error("receiveFromAgentCommissionWithdrawal error: {}", e.getMessage(), e);
                    }
                }

                if (table.getSummaryDate() == null) {
                    return;
                }
                summaryTableMap.put(header, table);
            });

            integrateInfo(summaryTableMap, 2);
        } catch (Exception e) {
            logger.error("receiveFromHDw error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Rebuilds summaries for a date range by paging trade history, daily volumes and
     * deposit/withdrawal records with one shared offset. The same deposit/withdrawal page feeds
     * both receiveFromHDw and receiveFromAgentCommissionWithdrawal, whose type filters do not
     * overlap. The receive methods are called on this object directly, so Spring's proxy starts no
     * separate transactions for them and one failure rolls back the whole range.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcFromHistoryData(Date startDate, Date endDate) throws ServiceException {
        try {
            int offset = 0;
            int limit = 2000;
            boolean shawContinue = true;
            while(shawContinue) {
                List<TradeHistoryTable> tradeHistoryTables = dailyTradeService.findTradeHistoryByDateBt(startDate, endDate, offset, limit);
                receiveFromHistory(tradeHistoryTables);
                List<DailyVolumeVnTable> dailyVolumeTables = dailyVolumeVnService.getByDateBt(startDate, endDate, offset, limit);
                receiveFromDailyVolume(dailyVolumeTables);
                List<TradeDwTable> tradeDwTables = tradeDwService.getDataByDateBt(startDate, endDate, offset, limit);
                receiveFromHDw(tradeDwTables);
                // 汇总代理佣金出金
                receiveFromAgentCommissionWithdrawal(tradeDwTables);
                // The loop ends only when all three sources return an empty page at the same
                // offset; a source that runs out early just yields empty pages, which the receive
                // methods ignore. E.g. 4500 history rows and 100 others are read at offsets 0,
                // 2000 and 4000, and the pass at 6000 finds all empty and stops.
                if (CollectionUtils.isEmpty(tradeHistoryTables)
                        && CollectionUtils.isEmpty(dailyVolumeTables)
                        && CollectionUtils.isEmpty(tradeDwTables)) {
                    shawContinue = false;
                } else {
                    // The offset advances by the full page size even after a short page, so the
                    // next query simply returns nothing for that source.
                    offset += limit;
                }
            }
        } catch (Exception e) {
            logger.error("calcFromHistoryData error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }
    /**
     * Pages only deposit/withdrawal records and summarizes type 18 agent commission withdrawals,
     * stopping at the first empty page.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcFromHistoryAgentWithdrawalData(Date startDate, Date endDate) throws ServiceException {
        try {
            int offset = 0;
            int limit = 2000;
            boolean shawContinue = true;
            while(shawContinue) {
                List<TradeDwTable> tradeDwTables = tradeDwService.getDataByDateBt(startDate, endDate, offset, limit);
                // 汇总代理佣金出金
                receiveFromAgentCommissionWithdrawal(tradeDwTables);
                if (CollectionUtils.isEmpty(tradeDwTables)) {
                    shawContinue = false;
                } else {
                    offset += limit;
                }
            }
        } catch (Exception e) {
            logger.error("calcFromHistoryData error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Entry point for the per-login paths: enriches with type 1.
     */
    public void integrateInfo(Map<String, AccountDailySummaryTable> map) throws ServiceException {
        try {
            this.integrateInfo(map, 1);
        } catch (Exception e) {
            logger.error("integrateInfo error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }
    /**
     * Enriches the summary rows in place, then upserts them in the chunks ListSplitUtil produces.
     * Type 1 looks up customer info by login and type 2 looks up user info by agent ID; any other
     * value skips enrichment but still writes. Rows with no lookup match are written without those
     * fields filled. Being synchronized, concurrent calls on this bean write one at a time.
     */
    @Transactional(rollbackFor = Exception.class)
    public synchronized void integrateInfo(Map<String, AccountDailySummaryTable> map, Integer type) throws ServiceException {
        try {
            List<AccountDailySummaryTable> tables = new ArrayList<>(map.values());
            if (CollectionUtils.isEmpty(tables)) {
                return;
            }
            // type is unboxed here, so a null type throws and is rethrown as ServiceException.
            if (type == 1) {
                List<Long> logins = tables.stream()
                        .map(AccountDailySummaryTable::getLogin)
                        .collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(logins)) {
                    Map<Long, CustomInfoLoginView> loginTableMap = customLoginService.mapCIdByLogins(logins);
                    for (AccountDailySummaryTable table : tables) {
                        CustomInfoLoginView customInfoLoginView = loginTableMap.get(table.getLogin());
                        if (customInfoLoginView == null) {
                            continue;
                        }
                        table.setCId(customInfoLoginView.getCId());
                        table.setPlatform(customInfoLoginView.getPlatform());
                        table.setCustomName(NameUtil.getName(customInfoLoginView.getCountry(), customInfoLoginView.getFirstName(), customInfoLoginView.getMiddle(), customInfoLoginView.getLastName()));
                        // sumRebate is rebate plus commission plus hidden with nulls as 0, e.g.
                        // rebate 5, commission 3 and hidden 0 give 8.
                        table.setSumRebate(nz(table.getRebate())
                                + nz(table.getCommission())
                                + nz(table.getHidden()));
                    }
                }
            } else if (type == 2) {
                // Agent withdrawal rows are matched by agent ID; their platform is fixed to MT4
                // and their sumRebate is set to 0.
                List<Long> agentIds = tables.stream()
                        .map(AccountDailySummaryTable::getAgentId)
                        .collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(agentIds)) {
                    Map<Long, UserInfoTable> userInfoTableMap = userInfoService.mapForAccountDailyReport(agentIds);
                    for (AccountDailySummaryTable table : tables) {
                        UserInfoTable userInfoTable = userInfoTableMap.get(table.getAgentId());
                        if (userInfoTable == null) {
                            continue;
                        }
                        table.setCId(userInfoTable.getCId());
                        table.setPlatform("MT4");
                        table.setCustomName(userInfoTable.getName());
                        table.setSumRebate(0f);
                    }
                }
            }
            List<List<AccountDailySummaryTable>> lists = ListSplitUtil.split(tables);
            for (List<AccountDailySummaryTable> list : lists) {
                accountDailySummaryDao.batchUpsert(list);
            }
        } catch (Exception e) {
            logger.error("integrateInfo error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Regroups summary rows by the day part of their key, the last "_" segment, so key
     * 1001_0_5_yyyyMMdd goes under its yyyyMMdd value; keys from getMapHeader have no empty
     * segments because null IDs become 0.
     */
    private Map<String, List<AccountDailySummaryTable>> integrateByDay(Map<String, AccountDailySummaryTable> map) throws ServiceException {
        try {
            Map<String, List<AccountDailySummaryTable>> dailySummaryMap = Maps.newHashMap();
            Splitter splitter = Splitter.on("_")
                    .trimResults()
                    .omitEmptyStrings();

            map.forEach((header, summaryTable) -> {
                List<String> headerList = splitter.splitToList(header);
                String day = headerList.get(headerList.size() - 1);
                if (!dailySummaryMap.containsKey(day)) {
                    dailySummaryMap.put(day, new ArrayList<>());
                }
                dailySummaryMap.get(day).add(summaryTable);
            });
            return dailySummaryMap;
        } catch (Exception e) {
            logger.error("integrateByDay error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Loads stored rows for one date and keys them like the receive methods, always using
     * summaryDate for the day part; a null DAO result gives an empty map and duplicate keys keep
     * the first row.
     */
    private Map<String, AccountDailySummaryTable> mapHistoryDataBySummaryDate(Date summaryDate) throws ServiceException {
        try {
            return Optional.ofNullable(accountDailySummaryDao.findAllByDate(summaryDate))
                    .orElse(Collections.emptyList())
                    .stream()
                    .collect(Collectors.toMap(v -> getMapHeader(v.getLogin(), v.getAgentId(), v.getSalesId(), summaryDate)
                            , Function.identity(), (a, b) -> a));
        } catch (Exception e) {
            logger.error("mapHistoryDataBySummaryDate error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Builds the grouping key login_agentId_salesId_yyyyMMdd with null IDs as 0, e.g. login 1001,
     * agent null and sales 5 give 1001_0_5_ followed by the day. A new SimpleDateFormat is made
     * per call because that class is not thread-safe; the day follows the JVM default time zone,
     * and a null time throws.
     */
    private String getMapHeader(Long login, Long agentId, Long salesId, Date time) {
        return Optional.ofNullable(login).orElse(0L)
                + "_" + Optional.ofNullable(agentId).orElse(0L)
                + "_" + Optional.ofNullable(salesId).orElse(0L)
                + "_" + new SimpleDateFormat("yyyyMMdd").format(time)
                ;
    }

    /**
     * Adds every numeric column of addOn onto base, counting nulls in addOn as 0; base is changed
     * in place, and its identity fields and date are left alone.
     */
    private void addColumn(AccountDailySummaryTable base, AccountDailySummaryTable addOn) {
        base.setDeposit(base.getDeposit()
                + nz(addOn.getDeposit()));
        base.setWithdrawal(base.getWithdrawal()
                + nz(addOn.getWithdrawal()));
        base.setNetDeposit(base.getNetDeposit()
                + nz(addOn.getNetDeposit()));
        base.setSumCredit(base.getSumCredit()
                + nz(addOn.getSumCredit()));
        base.setVolume(base.getVolume()
                + nz(addOn.getVolume()));
        base.setRebate(base.getRebate()
                + nz(addOn.getRebate()));
        base.setCommission(base.getCommission()
                + nz(addOn.getCommission()));
        base.setHidden(base.getHidden()
                + nz(addOn.getHidden()));
        base.setSumRebate(base.getSumRebate()
                + nz(addOn.getSumRebate()));
        base.setStorage(base.getStorage()
                + nz(addOn.getStorage()));
        base.setProfit(base.getProfit()
                + nz(addOn.getProfit()));
    }

    /**
     * Null-to-zero helpers so missing amounts and IDs count as 0 in sums and keys.
     */
    private static float nz(Float v) {
        return v == null ? 0 : v;
    }

    private static long nz(Long v) { return v == null ? 0 : v; }
}

/*
 * Computes hidden rebates on closed trades, writes them as rebate rows and adds each agent's total
 * to its balance. calc reads new MT4 and MT5 trades through getTradeHistoryHiddenView, which uses
 * a daily-config stamp and a last close time in Redis to choose rows. supplyByDate rereads a date
 * range instead and drops tickets already recorded. Both pass trades to calcByData, which makes
 * one or more rows per trade, directly or through recursiveHiddenPoint's agent chain. batchInsert
 * then stores the rows and calcAgentBalance credits each agent. The read methods pick the month by
 * formatting the start date as yyyyMM.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.configuration.AgentBalanceLock;
import com.crm.ib.task.dao.mapper.TradeHiddenRebateDao;
import com.crm.ib.task.service.AccountDailySummaryService;
import com.crm.ib.task.service.AgentBalanceService;
import com.crm.ib.task.service.AgentHiddenPointService;
import com.crm.ib.task.service.DailyConfigService;
import com.crm.ib.task.service.SysSymbolService;
import com.crm.ib.task.service.TradeHiddenRebateService;
import com.crm.ib.task.service.TradeHistoryService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.entity.agent.hidden.AgentHiddenPointEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.pojo.table.TradeHiddenRebateTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.TradeHiddenRebateSalesView;
import com.crm.rely.backend.core.pojo.view.TradeHistoryHiddenRebateView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.FloatFormat;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Collections;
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

@Service
public class TradeHiddenRebateServiceImpl implements TradeHiddenRebateService {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Redis key prefix; the platform name is appended, so MT4 and MT5 each keep their own last
     * close time.
     */
    private final String TRADE_AGENT_HIDDEN_TASK_ = "TRADE_AGENT_HIDDEN_TASK_";
    @Autowired
    private DailyConfigService dailyConfigService;
    @Autowired
    private TradeHistoryService tradeHistoryService;
    @Autowired
    private TradeHiddenRebateDao tradeHiddenRebateDao;
    @Autowired
    private SysSymbolService sysSymbolService;
    @Autowired
    private AgentBalanceService agentBalanceService;
    @Autowired
    private UserInfoService userInfoService;
    @Autowired
    private AgentHiddenPointService agentHiddenPointService;
    @Autowired
    private AgentBalanceLock agentBalanceLock;
    @Autowired
    private AccountDailySummaryService accountDailySummaryService;
    @Autowired
    private RedisService redisService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calc(Map<String, Date> configs) throws ServiceException {
        try {
            List<TradeHistoryHiddenRebateView> views = Lists.newArrayList();
            views.addAll(getTradeHistoryHiddenView(
                    "MT4_TRADE_HIDDEN_STAMP",
                    "MT4",
                    configs
            ));
            views.addAll(getTradeHistoryHiddenView(
                    "MT5_TRADE_HIDDEN_STAMP",
                    "MT5",
                    configs
            ));

            // Balance type 2 makes calcAgentBalance apply the totals through updateAgentBalance.
            this.calcByData(views, 2);
        } catch (ServiceException e) {
            logger.error(e.getMessage(), e);
            // Only ServiceException is caught here; it is logged and replaced by a new one built
            // from the message alone.
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcByData(List<TradeHistoryHiddenRebateView> views, Integer balanceType) throws ServiceException {
        try {
            // One timestamp serves as addTime for every row this call creates.
            Date now = new Date();

            // 各个品种的点值
            Map<String, Float> pointValueMap = sysSymbolService.mapSymbolPointValueV2();
            Map<Long, Long> fixedHidden = userInfoService.mapAllAgentFixedHidden();
            Map<Long, String> ibNoMap = userInfoService.mapAllIbNo();
            Map<Long, AgentHiddenPointEntity> hiddenPointLevelMap = agentHiddenPointService.getHiddenPointLevelMap();
            List<TradeHiddenRebateTable> tables = Lists.newArrayList();
            for (TradeHistoryHiddenRebateView view : views) {
                // Cent-group volume is divided by 100, so 150 becomes 1.5; the view itself is
                // changed, so the caller's list holds the reduced volume afterwards.
                if (CustomGroupType.CENT.getCode().equals(view.getGroupType())) {
                    view.setVolume(view.getVolume() / 100);
                }

                Float volume = view.getVolume();
                // 计算利润
                Float pointValue = pointValueMap.get(view.getSymbol());
                //判断是否是固定返佣还是比例返佣，1:0以上固定,0:0以下比例
                if (fixedHidden.get(view.getAgentId()) > 0) {
                    // With a hidden-point level entry the trade yields one row for that level and
                    // one for each level above it, each using its own point; otherwise a single
                    // row goes to the mapped agent.
                    if (hiddenPointLevelMap.get(view.getAgentId()) != null) {
                        List<TradeHiddenRebateTable> recursiveTables = Lists.newArrayList();
                        recursiveHiddenPoint(recursiveTables, view, hiddenPointLevelMap.get(view.getAgentId()), ibNoMap, pointValue, volume, now);
                        tables.addAll(recursiveTables);
                    } else {
                        TradeHiddenRebateTable table = TradeHiddenRebateTable.getInstance();
                        BeanUtils.copyProperties(view, table);
                        table.setFromAgentId(view.getAgentId());
                        // The row is credited to the agent that fixedHidden maps the trading agent
                        // to, while fromAgentId keeps the original; ibNo is looked up after the
                        // switch, so it belongs to the credited agent.
                        table.setAgentId(fixedHidden.get(table.getAgentId()));
                        table.setIbNo(ibNoMap.get(table.getAgentId()));
                        table.setFixedHide(1);
                        table.setAddTime(now);
                        table.setPointValue(FloatFormat.formatFloat(pointValue, 4));
                        // 利润 = 点值  * 点差 * 手数
                        table.setRebate(FloatFormat.formatFloat(table.getPointValue() * view.getPoint() * volume, 4));
                        tables.add(table);
                    }

                } else {
                    // Proportional case: the row stays with the trading agent, uses the trade's
                    // own point and leaves fixedHide as getInstance set it.
                    TradeHiddenRebateTable table = TradeHiddenRebateTable.getInstance();
                    BeanUtils.copyProperties(view, table);
                    table.setFromAgentId(view.getAgentId());
                    table.setIbNo(ibNoMap.get(table.getAgentId()));
                    table.setAddTime(now);
                    table.setPointValue(FloatFormat.formatFloat(pointValue, 4));
                    // 利润 = 点值  * 点差 * 手数
                    table.setRebate(FloatFormat.formatFloat(table.getPointValue() * view.getPoint() * volume, 4));
                    tables.add(table);
                }

            }

            // Rows are stored first, then the same list drives the balance update.
            batchInsert(tables);

            calcAgentBalance(tables, balanceType);
        } catch (ServiceException e) {
            logger.error(e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void supplyByDate(Date startDate, Date endDate) throws ServiceException {
        try {
            // Only startDate's month is passed as ym to the ticket lookup; endDate's month is not
            // used.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            String ym = sdf.format(startDate);

            List<Long> tickets = Optional.ofNullable(tradeHiddenRebateDao.findAllTicketBt(startDate, endDate, ym)).orElse(Lists.newArrayList());

            List<TradeHistoryHiddenRebateView> allViews = Lists.newArrayList();
            allViews.addAll(getTradeHistoryHiddenViewByDateBt(startDate, endDate, "MT4"));
            allViews.addAll(getTradeHistoryHiddenViewByDateBt(startDate, endDate, "MT5"));

            List<TradeHistoryHiddenRebateView> views = Lists.newArrayList();
            for (TradeHistoryHiddenRebateView allView : allViews) {
                // Trades whose ticket already has a rebate row are skipped, so rerunning the same
                // range does not credit them twice.
                if (!tickets.contains(allView.getTicket())) {
                    views.add(allView);
                }
            }

            this.calcByData(views, 2);
        } catch (ServiceException e) {
            logger.error(e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    private void recursiveHiddenPoint(List<TradeHiddenRebateTable> recursiveTables, TradeHistoryHiddenRebateView view, AgentHiddenPointEntity entity, Map<Long, String> ibNoMap, Float pointValue, Float volume, Date addTime) throws ServiceException {
        try {
            TradeHiddenRebateTable table = TradeHiddenRebateTable.getInstance();
            BeanUtils.copyProperties(view, table);
            table.setFromAgentId(view.getAgentId());
            table.setAgentId(entity.getAgentId());
            table.setIbNo(ibNoMap.get(table.getAgentId()));
            // The level's point is found by the trade point cut to an int, so 3.7 uses 3. A null
            // point, point value or volume counts as 0 and gives a zero rebate.
            Float point = entity.getCalcPoint().get(view.getPoint().intValue());
            table.setPointValue(FloatFormat.formatFloat(pointValue, 4));
            // 利润 = 点值  * 点差 * 手数
            table.setRebate(FloatFormat.formatFloat(
                    Optional.ofNullable(table.getPointValue()).orElse(Float.valueOf(0)) *
                            Optional.ofNullable(point).orElse(Float.valueOf(0)) *
                            Optional.ofNullable(volume).orElse(Float.valueOf(0)),
                    4));
            table.setAddTime(addTime);
            table.setFixedHide(1);
            recursiveTables.add(table);
            // Recursion follows superEntity until it is null, adding one row per level; there is
            // no depth limit, so the chain has to end.
            if (entity.getSuperEntity() != null) {
                recursiveHiddenPoint(recursiveTables, view, entity.getSuperEntity(), ibNoMap, pointValue, volume, addTime);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public List<TradeHiddenRebateSalesView> getTradeHiddenRebateForSalesCommission(Date startDate, Date endDate) throws ServiceException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String ym = sdf.format(startDate);

        List<TradeHiddenRebateSalesView> views = tradeHiddenRebateDao.findSalesViewByDateBtAndYm(startDate, endDate, ym);
        // A null or empty result comes back as a new empty list.
        return CollectionUtils.isEmpty(views) ? Lists.newArrayList() : views;
    }

    @Override
    public List<TradeHiddenRebateSalesView> getTradeHiddenRebateForSingleSalesCommission(
            Date startDate, Date endDate, Long salesId) throws ServiceException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String ym = sdf.format(startDate);

        List<TradeHiddenRebateSalesView> views = tradeHiddenRebateDao.findSalesViewByDateBtAndYmAndSalesId(
                startDate, endDate, ym, salesId);
        return CollectionUtils.isEmpty(views) ? Lists.newArrayList() : views;
    }

    @Override
    public List<TradeHiddenRebateTable> getByDateBt(Date startDate, Date endDate, int offset, int limit) throws ServiceException {
        try {
            String ym = new SimpleDateFormat("yyyyMM").format(startDate);
            // offset and limit page through the rows; a null result becomes an empty list.
            return Optional.ofNullable(tradeHiddenRebateDao.findByDateBtAndYm(startDate, endDate, ym, offset, limit)).orElse(Lists.newArrayList());
        } catch (Exception e) {
            logger.error("getByDateBt error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public TradeHiddenRebateTable sumDailyRebateForAgent(Date startDate, Date endDate, String stamp) throws ServiceException {
        try {
            String ym = new SimpleDateFormat("yyyyMM").format(startDate);

            return tradeHiddenRebateDao.sumRebateDateBtAndStamp(startDate, endDate, ym, stamp);
        } catch (Exception e) {
            logger.error("sumDailyRebateForAgent error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 计算代理商余额
     *
     * @param tables
     * @throws ServiceException
     */
    @Transactional(rollbackFor = Exception.class)
    public void calcAgentBalance(List<TradeHiddenRebateTable> tables, Integer type) throws ServiceException {
                try {
                    // Rebates are totalled per credited agent; unresolved and balance both start
                    // at 0 and get the same sum, so rows of 1.5 and 2.0 for one agent give 3.5 in
                    // each.
                    Map<Long, UserInfoTable> commissionMap = Maps.newHashMap();
                    tables.forEach(table -> {
                        UserInfoTable userInfoTable = commissionMap.get(table.getAgentId());
                        if (userInfoTable == null) {
                            commissionMap.put(table.getAgentId(), userInfoTable = new UserInfoTable());
                            userInfoTable.setId(table.getAgentId());
                            userInfoTable.setUnresolved(0f);
                            userInfoTable.setBalance(0f);
                        }
                        userInfoTable.setUnresolved(userInfoTable.getUnresolved() + table.getRebate());
                        userInfoTable.setBalance(userInfoTable.getBalance() + table.getRebate());
                    });
                    // Type 1 applies the totals through updateAgentUnresolved and type 2 through
                    // updateAgentBalance; any other value applies nothing.
                    if (type == 1) {
                        agentBalanceService.updateAgentUnresolved(commissionMap);
                    } else if (type == 2) {
                        agentBalanceService.updateAgentBalance(commissionMap);
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    throw new ServiceException(e.getMessage());
                }
    }

    /**
     * 获取隐形返佣数据
     *
     * @param stamp
     * @param platform
     * @return
     * @throws ServiceException
     */
    @Transactional(rollbackFor = Exception.class)
    public List<TradeHistoryHiddenRebateView> getTradeHistoryHiddenView(String stamp, String platform, Map<String, Date> configs)
            throws ServiceException {
        try {
            // The query starts from this platform's stamp in configs; a missing key passes null.
            List<TradeHistoryHiddenRebateView> views = Optional.ofNullable(tradeHistoryService.getTradeHistoryHiddenRebateView(configs.get(stamp), platform))
                    .orElse(Collections.emptyList());
            if (CollectionUtils.isEmpty(views)) {
                return Lists.newArrayList();
            }

            // The last row's close time is taken as the newest; a null close time counts as 0.
            Long lastTime = Optional.ofNullable(views.get(views.size() - 1).getCloseTime()).map(Date::getTime).orElse(0L);
            String prefix = TRADE_AGENT_HIDDEN_TASK_ + platform;
            Long redisLastTime = Long.parseLong(Optional.ofNullable(redisService.getString(prefix)).orElse("0"));

            // Rows at the newest close time are kept only when Redis already holds that time or
            // holds nothing. Example: Redis has 100 and the fetch ends at 200, so rows closed at
            // 200 are dropped and 200 is saved. A later fetch that again ends at 200 keeps every
            // row.
            if (redisLastTime == 0L || redisLastTime.equals(lastTime)) {
                redisService.save(prefix, lastTime);
            } else {
                // Rows with no close time are dropped here too.
                views.removeIf(v -> v.getCloseTime() == null || v.getCloseTime().getTime() == lastTime);
                redisService.save(prefix, lastTime);
            }

            // If every row was dropped, the stamp keeps its old value even though Redis already
            // holds the new time.
            if (CollectionUtils.isEmpty(views)) {
                return Lists.newArrayList();
            }

            views.forEach(view -> view.setPlatform(platform));
            // The stamp moves to the last remaining row's close time, which is earlier than
            // lastTime when rows were dropped.
            dailyConfigService.updateValByKey(stamp, views.get(views.size() - 1).getCloseTime());
            return views;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw ServiceException.exception("getTradeHistoryHiddenView failed", e);
        }

    }

    public List<TradeHistoryHiddenRebateView> getTradeHistoryHiddenViewByDateBt(Date startDate, Date endDate, String platform)
            throws ServiceException {
        try {
            // Unlike getTradeHistoryHiddenView, this reads a fixed range and changes neither the
            // stamp nor Redis.
            List<TradeHistoryHiddenRebateView> views = tradeHistoryService.getTradeHistoryHiddenRebateViewByDateBt(startDate, endDate, platform);
            if (CollectionUtils.isEmpty(views)) {
                return Lists.newArrayList();
            }

            views.forEach(view -> view.setPlatform(platform));
            return views;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }

    }

    @Transactional(rollbackFor = Exception.class)
    public void batchInsert(List<TradeHiddenRebateTable> tables) throws ServiceException {
        try {

            // Rows are grouped by the key splitByDateCommon gives them, and each group is written
            // in chunks of at most 500 rows, with its key passed to every insert.
            Map<String, List<TradeHiddenRebateTable>> map = ListSplitUtil.splitByDateCommon(tables);
            map.forEach((k, v) -> {
                List<List<TradeHiddenRebateTable>> lists = ListSplitUtil.split(v, 500);
                for (List<TradeHiddenRebateTable> list : lists) {
                    tradeHiddenRebateDao.batchInsert(list, k);
                }
            });
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }
}

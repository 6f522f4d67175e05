/*
 * Settles changes in overnight interest (swaps) in two steps that share one Redis key.
 * positionsSnapshot reads open MT4 and MT5 positions from the database. It replaces the list
 * stored under redisPrefix with each position's ticket, login, symbol, platform and swaps.
 * calculateSwapsFromPositionsSnapshot needs that snapshot to exist: it reads the list back, looks
 * each ticket up again in the history and open-position tables, and takes current minus snapshot
 * swaps as the difference. Entries are then filtered by login, login range and symbol, priced from
 * a symbol ratio and a configured base ratio, and inserted in batches inside one transaction.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.TradeHistoryDao;
import com.crm.ib.task.dao.mapper.TradeOpenDao;
import com.crm.ib.task.dao.mapper.TradeSwapsDao;
import com.crm.ib.task.service.AccountPcExcludeFeignService;
import com.crm.ib.task.service.RiskSymbolRecordService;
import com.crm.ib.task.service.SysConfigService;
import com.crm.ib.task.service.TradeSwapsService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.entity.ib.trade.PositionsSnapshotEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeSwapsEntity;
import com.crm.rely.backend.core.pojo.table.TradeSwapsTable;
import com.crm.rely.backend.core.pojo.view.TradeOpenView;
import com.crm.rely.backend.core.pojo.view.TradeSwapsSimpleView;
import com.crm.rely.backend.service.RedisService;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TradeSwapsServiceImpl implements TradeSwapsService {

    private final Logger logger = LoggerFactory.getLogger(TradeSwapsServiceImpl.class);
    /**
     * 仓位快照 redis key 前缀
     */
    private final String redisPrefix = "POSITIONS_SNAPSHOT_PREFIX";
    /**
     * redis 模板类
     */
    @Autowired
    private RedisService redisService;
    /**
     * 开仓 dao
     */
    @Autowired
    private TradeOpenDao tradeOpenDao;
    /**
     * 隔夜利息 dao
     */
    @Autowired
    private TradeSwapsDao tradeSwapsDao;
    /**
     * 历史持仓 dao
     */
    @Autowired
    private TradeHistoryDao tradeHistoryDao;
    /**
     * 系统配置 service
     */
    @Autowired
    private SysConfigService sysConfigService;

    /**
     * Built from the base ratio, the symbol map it returns decides both whether a symbol is
     * settled at all (non-null value) and the ratio used to price it.
     */
    @Autowired
    private RiskSymbolRecordService riskSymbolRecordService;

    /**
     * Logins returned here are removed from the settlement list before any amount is computed.
     */
    @Autowired
    private AccountPcExcludeFeignService accountPcExcludeFeignService;

    /**
     * 保存需要统计利息的仓位快照
     */
    @Override
    public void positionsSnapshot() throws Exception {
        // 查询需要结算利息的仓位
        List<PositionsSnapshotEntity> snapshotEntities = findPositionsSnapshotFromDB();
        // 保存至redis
        saveSnapshotToRedis(snapshotEntities);
    }

    /**
     * 计算利息
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calculateSwapsFromPositionsSnapshot() throws Exception {
        // 获取保存的仓位快照
        List<PositionsSnapshotEntity> snapshotEntities = getPositionsSnapshotFromRedis();
        // No snapshot stored, or an empty one, means there is nothing to compare, so the run ends
        // without writing anything.
        if (CollectionUtils.isEmpty(snapshotEntities)) {
            return;
        }
        List<TradeSwapsEntity> compareEntities = generateCompareEntitiesByRedisData(snapshotEntities);
        // Empty when none of the snapshot tickets were found again in the history or open-position
        // tables.
        if (CollectionUtils.isEmpty(compareEntities)) {
            return;
        }
        // 计算结算利息
        Float baseRatio = getRatio();
        // The base ratio is read first because the symbol map is built from it and it is also
        // subtracted from each symbol ratio in calcSwapsByRatio.
        Map<String, Float> validSymboMap = riskSymbolRecordService.mapValidSymbol(baseRatio);
        List<Long> excludeLogins = accountPcExcludeFeignService.getAll();
        // Filters compareEntities in place, so only the entries that survive here reach
        // saveTradeSwaps.
        calcSwapsByRatio(baseRatio, compareEntities, validSymboMap, excludeLogins);
        // 保存利息计算结果
        saveTradeSwaps(compareEntities);
    }

    /**
     * 保存利息下账记录
     *
     * @param compareEntities
     * @throws Exception
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveTradeSwaps(List<TradeSwapsEntity> compareEntities) throws Exception {
        // Any failure is logged and rethrown, so with rollbackFor = Exception the batches already
        // written in this transaction are rolled back together.
        try {
            // 实体转换为 table
            List<TradeSwapsTable> tables = convertEntitiesToTables(compareEntities);
            // 分段
            List<List<TradeSwapsTable>> list =
                    ListSplitUtil.split(tables, Integer.valueOf(500));
            // 分段保存
            for (List<TradeSwapsTable> tradeSwapsTables : list) {
                // This runs as a direct self-call from calculateSwapsFromPositionsSnapshot, so on that
                // path the batches run in the transaction started by that method.
                tradeSwapsDao.batchSave(tradeSwapsTables);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        }
    }

    /**
     * 从数据库查询仓位信息封装为仓位快照实体类
     *
     * @return
     */
    private List<PositionsSnapshotEntity> findPositionsSnapshotFromDB() {
        // Results from both platforms are merged into one list, and a null or empty query result
        // for either platform is skipped.
        List<TradeOpenView> views = Lists.newArrayList();
        /* MT4 */
        List<TradeOpenView> openViews = tradeOpenDao.findAllSwapsByPlatform("MT4");
        if (!CollectionUtils.isEmpty(openViews)) {
            views.addAll(openViews);
        }
        // MT5
        openViews = tradeOpenDao.findAllSwapsByPlatform("MT5");
        if (!CollectionUtils.isEmpty(openViews)) {
            views.addAll(openViews);
        }
        // 遍历转换为快照实体类对象
        List<PositionsSnapshotEntity> entities = Lists.newArrayList();
        // Only ticket, swaps, platform, login and symbol are kept, which is all that the later
        // comparison and filtering read.
        for (TradeOpenView view : views) {
            PositionsSnapshotEntity entity = PositionsSnapshotEntity.getInstance();
            entity.setTicket(view.getTicket());
            entity.setSwaps(view.getSwaps());
            entity.setPlatform(view.getPlatform());
            entity.setLogin(view.getLogin());
            entity.setSymbol(view.getSymbol());
            entities.add(entity);
        }
        return entities;
    }

    /**
     * 保存快照至 redis
     *
     * @param snapshotEntities
     */
    private void saveSnapshotToRedis(List<PositionsSnapshotEntity> snapshotEntities) throws Exception {
        // 先删除旧的快照数据，保存新的快照数据
        redisService.remove(redisPrefix);
        // Because the old key is removed first, a new snapshot fully replaces the previous one; an
        // empty database result leaves an empty list, which stops the calculation early.
        redisService.saveList(redisPrefix,snapshotEntities);
    }

    /**
     * 从redis中获取快照数据
     *
     * @return 快照数据
     */
    private List<PositionsSnapshotEntity> getPositionsSnapshotFromRedis() throws Exception {
        // Returns whatever the last positionsSnapshot run stored, so the interest delta is
        // measured against that moment.
        return redisService.getList(redisPrefix, PositionsSnapshotEntity.class);
    }

    /**
     * 对象 Entity 转换为 table
     *
     * @param compareEntities
     * @return
     */
    private List<TradeSwapsTable> convertEntitiesToTables(List<TradeSwapsEntity> compareEntities) {
        // A single timestamp is taken once, so every row saved in one run shares the same add
        // time.
        Date now = new Date();
        // 遍历转换并赋值
        List<TradeSwapsTable> tables = Lists.newArrayList();
        for (TradeSwapsEntity compareEntity : compareEntities) {
            TradeSwapsTable table = new TradeSwapsTable();
            // Copies the properties whose names match between the entity and the table, then
            // stamps the add time.
            BeanUtils.copyProperties(compareEntity, table);
            table.setAddTime(now);
            tables.add(table);
        }
        return tables;
    }

    /**
     * 根据快照数据生成需要对比的数据
     *
     * @return
     */
    private List<TradeSwapsEntity> generateCompareEntitiesByRedisData(List<PositionsSnapshotEntity> snapshotEntities) {
        // 获取到快照数据分组
        Map<String, List<PositionsSnapshotEntity>> platformSnapshotMap = splitSnapshotByPlatform(snapshotEntities);
        // 仓位利息实体类集合
        List<TradeSwapsEntity> swapsEntities = Lists.newArrayList();
        // 遍历 platformSnapshotMap
        platformSnapshotMap.forEach((platform, snapshot) ->
                swapsEntities.addAll(findCompareEntitiesByRedisData(platform, snapshot)));
        return swapsEntities;
    }

    /**
     * 获取到快照数据分组
     *
     * @param snapshotEntities
     * @return
     */
    private Map<String, List<PositionsSnapshotEntity>> splitSnapshotByPlatform(List<PositionsSnapshotEntity> snapshotEntities) {
        // Only the MT4 and MT5 groups are built, so snapshot entries with any other platform value
        // never reach the database lookup.
        Map<String, List<PositionsSnapshotEntity>> platformSnapshotMap = Maps.newHashMap();
        platformSnapshotMap.put("MT4", extractFromSnapshotByPlatform(snapshotEntities, "MT4"));
        platformSnapshotMap.put("MT5", extractFromSnapshotByPlatform(snapshotEntities, "MT5"));
        return platformSnapshotMap;
    }

    /**
     * 根据指定平台下的头寸快照数据查询当前利息并计算差额
     *
     * @param platform
     * @param snapshot
     * @return
     */
    private List<TradeSwapsEntity> findCompareEntitiesByRedisData(String platform,
                                                                  List<PositionsSnapshotEntity> snapshot) {
        // If a ticket occurs twice in the snapshot, the later entry replaces the earlier one in
        // this map.
        Map<Long, PositionsSnapshotEntity> map = generateSnapshotTicketMap(snapshot);
        // 查询结果集
        List<TradeSwapsEntity> entities = Lists.newArrayList();
        // 分隔标号再查询
        List<Long> tickets = map.keySet().stream().collect(Collectors.toList());
        // Tickets are queried in chunks produced by ListSplitUtil.split, which keeps each IN list
        // bounded.
        List<List<Long>> ticketsList = ListSplitUtil.split(tickets);
        for (List<Long> longs : ticketsList) {
            // 先从历史持仓中查询
            List<TradeSwapsSimpleView> tempViews = tradeHistoryDao.findSwapsByPlatformAndTicketsIn(platform, longs);
            // A ticket found in both the history and the open-position query produces two
            // entities, and both are compared against the same snapshot swaps.
            if (!CollectionUtils.isEmpty(tempViews)) {
                entities.addAll(convertSwapsViewListToEntity(tempViews, platform));
            }
            // 再从开仓中查询
            tempViews = tradeOpenDao.findSwapsByPlatformAndTicketsIn(platform, longs);
            if (!CollectionUtils.isEmpty(tempViews)) {
                entities.addAll(convertSwapsViewListToEntity(tempViews, platform));
            }
        }
        for (TradeSwapsEntity entity : entities) {
            // Rows are matched back to the snapshot by ticket, and a row without a snapshot entry
            // is skipped, so its difference is never set.
            PositionsSnapshotEntity snapshotEntity = map.get(entity.getTicket());
            if (snapshotEntity == null) {
                continue;
            }
            entity.setPrevSwaps(snapshotEntity.getSwaps());
            // Difference is current minus snapshot swaps; for example, current -12.5 against
            // snapshot -10 gives -2.5, which is routed to calcAmountWhenSwapsLower.
            entity.setDifference(entity.getCurrentSwaps() - entity.getPrevSwaps());
        }
        return entities;

    }

    /**
     * 从快照集合中获取指定平台的快照数据
     *
     * @param snapshotEntities
     * @param platform
     * @return
     */
    private List<PositionsSnapshotEntity> extractFromSnapshotByPlatform(List<PositionsSnapshotEntity> snapshotEntities, String platform) {
        List<PositionsSnapshotEntity> list = Lists.newArrayList();
        snapshotEntities.forEach(item -> {
            // Matching ignores case, so a stored platform of mt4 still lands in the MT4 group.
            if (platform.equalsIgnoreCase(item.getPlatform())) {
                list.add(item);
            }
        });
        return list;
    }

    /**
     * 生成快照数据的仓位号 Map
     *
     * @param snapshot
     * @return
     */
    private Map<Long, PositionsSnapshotEntity> generateSnapshotTicketMap(List<PositionsSnapshotEntity> snapshot) {
        // 快照仓位号Map
        Map<Long, PositionsSnapshotEntity> map = Maps.newHashMap();
        // 遍历快照进行赋值
        for (PositionsSnapshotEntity entity : snapshot) {
            // Ticket is the key used later to pair a fresh database row with its snapshot swaps.
            map.put(entity.getTicket(), entity);
        }
        return map;
    }

    /**
     * 转换为实体类
     *
     * @param tempViews 查询出来的视图
     * @return
     */
    private List<TradeSwapsEntity> convertSwapsViewListToEntity(List<TradeSwapsSimpleView> tempViews, String platform) {
        // 进行赋值
        List<TradeSwapsEntity> entities = Lists.newArrayList();
        for (TradeSwapsSimpleView tempView : tempViews) {
            TradeSwapsEntity entity = new TradeSwapsEntity();
            entity.setTicket(tempView.getTicket());
            // Platform comes from the group key (MT4 or MT5), not from the view, and
            // loginRangeValid relies on it.
            entity.setPlatform(platform);
            entity.setCurrentSwaps(tempView.getSwaps());
            entity.setLogin(tempView.getLogin());
            entity.setSymbol(tempView.getSymbol());
            entities.add(entity);
        }
        return entities;
    }

    /**
     * 对两次快照中的差异进行结算利息
     *
     * @param baseRatio              基点
     * @param compareEntities        待结算的数据
     * @param validSymboMap          有效的品种Map
     * @param excludeLogins          排除的登录号集合
     */
    private void calcSwapsByRatio(Float baseRatio, List<TradeSwapsEntity> compareEntities, Map<String, Float> validSymboMap, List<Long> excludeLogins) {
        // Entries are removed through the iterator, so the caller's list shrinks to the rows that
        // will be saved; exceptions are logged and rethrown.
        try {
            Iterator<TradeSwapsEntity> iterator = compareEntities.iterator();
            while (iterator.hasNext()) {
                TradeSwapsEntity entity = iterator.next();
                boolean loginNotExclude = !excludeLogins.contains(entity.getLogin());
                // 品种有效，且不在排除范围内
                boolean symbolExists = validSymboMap.get(entity.getSymbol()) != null;
                // All three conditions must hold: the login is not excluded, the symbol has a
                // ratio, and the login lies in the platform's allowed range.
                if (loginNotExclude && symbolExists && loginRangeValid(entity.getLogin(), entity.getPlatform())) {
                    Float ratio = validSymboMap.get(entity.getSymbol());
                    // Stored ratio is the symbol ratio minus the base; for example, symbol ratio
                    // 0.25 and base 0.05 give 0.2, so ratioPercent = 0.2 / 0.25 = 0.8.
                    entity.setRatio(ratio - baseRatio);
                    // 结算利息比例
                    Float ratioPercent = entity.getRatio() / ratio;
                    // The sign of the difference picks the formula, and an unchanged swap
                    // (difference 0) is dropped instead of being saved with no amount.
                    if (entity.getDifference() < 0) {
                        entity.setAmount(calcAmountWhenSwapsLower(ratio, entity) * ratioPercent);
                    } else if (entity.getDifference() > 0) {
                        entity.setAmount(calcAmountWhenSwapsUpper(ratio, entity) * ratioPercent);
                    } else {
                        iterator.remove();
                    }
                } else {
                    // Entries that fail any filter are removed, so they are neither priced nor
                    // saved.
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        }
    }

    /**
     * 当用户的利息收入时的金额计算
     *
     * @param ratio
     * @param entity
     * @return
     */
    private Float calcAmountWhenSwapsLower(Float ratio, TradeSwapsEntity entity) {
        // Example: difference -10 and ratio 0.25 give 10 / 1.25 = 8 and an amount of 10 - 8 = 2,
        // which becomes 1.6 after multiplying by a ratioPercent of 0.8.
        Float difference = Math.abs(entity.getDifference());
        Float differenceBeforeRatio = difference / (1 + ratio);
        return difference - differenceBeforeRatio;
    }

    /**
     * 当用户的利息支出时的金额计算
     *
     * @param ratio
     * @param entity
     * @return
     */
    private Float calcAmountWhenSwapsUpper(Float ratio, TradeSwapsEntity entity) {
        Float difference = Math.abs(entity.getDifference());
        // Example: difference 10 and ratio 0.2 give 10 / 0.8 = 12.5 and an amount of 12.5 - 10 =
        // 2.5.
        Float differenceBeforeRatio = difference / (1 - ratio);
        return differenceBeforeRatio - difference;
    }

    /**
     * 获取基点
     *
     * @return
     * @throws Exception
     */
    private Float getRatio() throws Exception {
        String ratioString = sysConfigService.getValueByCode("TRADE_SWAPS_RATIO");
        // A missing or empty config value becomes a base ratio of 0, while a non-numeric value
        // throws NumberFormatException and aborts the calculation.
        return StringUtils.isEmpty(ratioString) ? 0f : Float.parseFloat(ratioString);
    }

    /**
     * 校验登录号是否在可计算利息的号段内：MT4 只计算指定号段，MT5 排除 0 到 60100000 号段
     *
     * @param login
     * @param platform
     * @return 是否可以利息计算 true=符合计算规则  false=不符合计算规则，需排除
     */
    private boolean loginRangeValid(Long login, String platform) {
        // A null or empty platform never qualifies.
        if (StringUtils.isEmpty(platform)) {
            return false;
        }
        // MT4规则
        if ("MT4".equals(platform.toUpperCase())) {
            // For MT4, only logins inside one of the three listed inclusive ranges qualify; for
            // example, 8500 and 8880001 pass, but 9000 fails.
            if ((login >= 66600001 && login <= 69999999) || (login >= 8880001 && login <= 8999999) || (login >= 8000 && login <= 8999)) {
                return true;
            }
            return false;
        } else if ("MT5".equals(platform.toUpperCase())) {
            // For MT5, logins from 0 to 60100000 inclusive are excluded, so 60100001 is the first
            // one that qualifies; any other platform name returns false.
            if (login >= 0 && login <= 60100000) {
                return false;
            }
            return true;
        }
        return false;
    }

}

/*
 * Expands trades newer than a per-platform time stamp into one rebate and commission row per agent
 * up the superior chain, stores the rows in month tables and passes them to the daily aggregation.
 * calc reads the MT4 trades and then the MT5 trades through getDailyVolumes, which also advances
 * each platform's stamp, and hands them to calcByDts. calcByDts prices each row as volume times
 * the point that getPoint looks up by group type and symbol type. It then groups the rows by
 * month, creates each month table, inserts the rows in batches and aggregates them. getByDateBt
 * pages over one month table.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.DailyVolumeVnDao;
import com.crm.ib.task.service.AgentPointUnionService;
import com.crm.ib.task.service.DailyConfigService;
import com.crm.ib.task.service.DailyVolumeAggregationService;
import com.crm.ib.task.service.DailyVolumeVnService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionCalcEntity;
import com.crm.rely.backend.core.entity.daily.DailyCommonParamEntity;
import com.crm.rely.backend.core.pojo.table.DailyVolumeVnTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.google.common.collect.Lists;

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
 * 按客户组分类与品种分类的代理点差 (agent_point_union) 计算每笔交易各级代理的返佣与佣金,
 * 存入 daily_volume_vn_{yyyyMM} 并按天聚合
 */
@Service
public class DailyVolumeVnServiceImpl implements DailyVolumeVnService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Chooses which country's point configuration getPointsByCountry loads for every trade.
     */
    private static final String COUNTRY_CODE = "CN";

    @Autowired
    private DailyVolumeVnDao dailyVolumeVnDao;

    @Autowired
    private DailyConfigService dailyConfigService;

    @Autowired
    private AgentPointUnionService agentPointUnionService;

    @Autowired
    private UserInfoService userInfoService;

    @Autowired
    private DailyVolumeAggregationService dailyVolumeAggregationService;

    /**
     * 各平台取时间配置 (MT4_VOLUME_VN_STAMP / MT5_VOLUME_VN_STAMP) 之后的交易计算, 配置移到最后一笔的交易时间
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer calc(Map<String, Date> dateMap) throws ServiceException {
        try {
            List<DailyVolumeVnTable> dailyVolumes = Lists.newArrayList();
            // A platform whose stamp key is absent from dateMap adds no trades. Both platforms'
            // trades are priced together in one calcByDts call.
            dailyVolumes.addAll(getDailyVolumes(dateMap, "MT4", "MT4_VOLUME_VN_STAMP"));
            dailyVolumes.addAll(getDailyVolumes(dateMap, "MT5", "MT5_VOLUME_VN_STAMP"));
            calcByDts(dailyVolumes);
            // Returns the number of trades read, not the number of rows written, because each
            // trade can produce several rows.
            return dailyVolumes.size();
        } catch (Exception e) {
            logger.error("calc error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 每笔交易从直属代理逐级向上各生成一条: 直属代理按自身点数, 上级按点差; 无点差的代理只生成一条 0 金额记录
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcByDts(List<DailyVolumeVnTable> dailyVolumes) throws ServiceException {
        // Returns before either lookup map is loaded when there is nothing to price.
        if (CollectionUtils.isEmpty(dailyVolumes)) {
            return;
        }
        try {
            // Both maps are loaded once per call and shared by every trade.
            Map<Long, AgentPointUnionCalcEntity> pointMap = agentPointUnionService.getPointsByCountry(COUNTRY_CODE);
            Map<Long, String> ibNoMap = userInfoService.mapAllIbNo();
            List<DailyVolumeVnTable> results = Lists.newArrayList();
            for (DailyVolumeVnTable dailyVolume : dailyVolumes) {
                AgentPointUnionCalcEntity entity = pointMap.get(dailyVolume.getAgentId());
                // An agent with no point configuration still gets a row under its own id, so every
                // trade is recorded at least once.
                if (entity == null) {
                    entity = AgentPointUnionCalcEntity.getInstance();
                    entity.setAgentId(dailyVolume.getAgentId());
                }
                // Only the first row of each trade, the one for its direct agent, has isTrade 1.
                // Rows for superior agents get 0, and the flag restarts at 1 for the next trade.
                int isTrade = 1;
                // The walk ends when getSuperAgent returns null. For example, agent A with
                // superior B, whose superior is C, gives three rows A, B and C. Only A has isTrade
                // 1, and all three have fromAgentId A.
                while (entity != null) {
                    DailyVolumeVnTable table = new DailyVolumeVnTable();
                    BeanUtils.copyProperties(dailyVolume, table);
                    // Clears the copied id so that each generated row is inserted as a new record.
                    table.setId(null);
                    table.setAgentId(entity.getAgentId());
                    table.setFromAgentId(dailyVolume.getAgentId());
                    table.setIsTrade(isTrade);
                    // ibNo belongs to the agent receiving this row, while salesNo is looked up in
                    // the same map by the trade's sales id. Either is null when the id is absent
                    // from the map.
                    table.setIbNo(ibNoMap.get(entity.getAgentId()));
                    table.setSalesNo(ibNoMap.get(dailyVolume.getSalesId()));
                    // A missing close time falls back to the ticket time, so every generated row
                    // carries a close time.
                    if (table.getCloseTime() == null) {
                        table.setCloseTime(dailyVolume.getTicketTime());
                    }
                    // A null volume counts as 0, which makes both amounts 0.
                    float volume = Optional.ofNullable(dailyVolume.getVolume()).orElse(0F);
                    // The amount is volume times the point for the trade's group and symbol type,
                    // rounded to 4 decimals. For example, volume 2.5 and a rebate point of 3 give
                    // 7.5.
                    table.setRebateAmount(FloatFormat.formatFloat(volume * getPoint(entity.getRebates(), dailyVolume), 4));
                    table.setCommissionAmount(FloatFormat.formatFloat(volume * getPoint(entity.getCommissions(), dailyVolume), 4));
                    results.add(table);
                    isTrade = 0;
                    entity = entity.getSuperAgent();
                }
            }

            // Rows are grouped by month key, and each month's table is created before its rows are
            // inserted in chunks.
            Map<String, List<DailyVolumeVnTable>> ymMap = ListSplitUtil.splitByDateCommon(results);
            for (Map.Entry<String, List<DailyVolumeVnTable>> entry : ymMap.entrySet()) {
                dailyVolumeVnDao.createYmTable(entry.getKey());
                for (List<DailyVolumeVnTable> batch : ListSplitUtil.split(entry.getValue())) {
                    dailyVolumeVnDao.batchInsertYm(batch, entry.getKey());
                }
            }
            // The aggregation runs only after every month's inserts and receives all generated
            // rows.
            dailyVolumeAggregationService.aggregateAndSave(results);
        } catch (Exception e) {
            logger.error("calcByDts error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * offset 为偏移位, limit 为条数; 分表取开始时间所在的月
     */
    @Override
    public List<DailyVolumeVnTable> getByDateBt(Date startTime, Date endTime, int offset, int limit) throws ServiceException {
        try {
            // A null result from the DAO becomes an empty list, so callers can iterate it without
            // a null check.
            return Optional.ofNullable(dailyVolumeVnDao.finByDateAndYm(startTime, endTime, DateUtil.formatToYm(startTime), offset, limit))
                    .orElse(Lists.newArrayList());
        } catch (Exception e) {
            logger.error("getByDateBt error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 没有时间配置的平台跳过; 交易按交易时间升序读出
     */
    private List<DailyVolumeVnTable> getDailyVolumes(Map<String, Date> dateMap, String platform, String stampKey) throws Exception {
        Date stamp = dateMap.get(stampKey);
        if (stamp == null) {
            return Lists.newArrayList();
        }
        // The stamp and the platform are passed together, so MT4 and MT5 trades are read
        // separately.
        List<DailyVolumeVnTable> tables = dailyVolumeVnDao.findAllByTicketTimeAndPlatform(new DailyCommonParamEntity(stamp, platform));
        if (CollectionUtils.isEmpty(tables)) {
            return Lists.newArrayList();
        }
        // The last trade's ticket time becomes the new stamp, and the next run reads from it. No
        // trades leaves the stamp unchanged.
        dailyConfigService.updateValByKey(stampKey, tables.get(tables.size() - 1).getTicketTime());
        return tables;
    }

    /**
     * 客户组分类 (groupType) -> 品种分类 (symbolType) 的点数, 没有配置为 0
     */
    private float getPoint(Map<Long, Map<Long, Float>> points, DailyVolumeVnTable dailyVolume) {
        // Looks the point up in two levels, first by group type and then by symbol type. For
        // example, points {1: {10: 0.5}} give 0.5 for group 1 and symbol 10, but 0 for symbol 20.
        Map<Long, Float> symbolPoints = points.get(dailyVolume.getGroupType());
        if (symbolPoints == null) {
            return 0F;
        }
        return Optional.ofNullable(symbolPoints.get(dailyVolume.getSymbolType())).orElse(0F);
    }
}

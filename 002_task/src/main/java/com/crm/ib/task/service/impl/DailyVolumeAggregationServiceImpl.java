/*
 * Rolls per-order DailyVolumeVnTable rows up into one DailyVolumeAggregationTable per login,
 * agent, sales and calendar day, then upserts the results into per-month tables. aggregateAndSave
 * groups a list in memory, splits the groups by the month key from ListSplitUtil and writes each
 * month in batches. calcFromHistoryData walks a date range month by month, pages source rows
 * through DailyVolumeVnService and feeds each page to aggregateAndSave. Both methods log any
 * failure and rethrow it as a ServiceException that carries only the message.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.DailyVolumeAggregationDao;
import com.crm.ib.task.service.DailyVolumeAggregationService;
import com.crm.ib.task.service.DailyVolumeVnService;
import com.crm.rely.backend.core.pojo.table.DailyVolumeAggregationTable;
import com.crm.rely.backend.core.pojo.table.DailyVolumeVnTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.ib.task.util.ListSplitUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class DailyVolumeAggregationServiceImpl implements DailyVolumeAggregationService {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private DailyVolumeAggregationDao dailyVolumeAggregationDao;

    @Autowired
    private DailyVolumeVnService dailyVolumeVnService;

    /**
      * 按天聚合统计
      *
      * @param resultTables
      */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void aggregateAndSave(List<DailyVolumeVnTable> resultTables) throws ServiceException {
        try {
            // Null or empty input writes nothing.
            if (CollectionUtils.isEmpty(resultTables)) {
                return;
            }
            Map<String, DailyVolumeAggregationTable> groupedMap = Maps.newHashMap();
            for (DailyVolumeVnTable v : resultTables) {
                // Null rows and rows without a close time are skipped, because no day key can be
                // built for them.
                if (v == null || v.getCloseTime() == null) {
                    continue;
                }
                // 日期标准化（归零时分秒，按天聚合）
                Date closeDate = DateUtil.getPureDate(v.getCloseTime());

                String header = getAggregationHeader(v.getLogin(), v.getAgentId(), v.getSalesId(), closeDate);
                DailyVolumeAggregationTable table = groupedMap.get(header);
                // The first row seen for a key fixes the fields that are not summed, such as
                // fromAgentId, platform, ibNo and salesNo. Later rows with other values in those
                // fields are merged without changing them.
                if (table == null) {
                    table = new DailyVolumeAggregationTable();
                    // 按天聚合：天数据作为维度
                    table.setCloseTime(closeDate);
                    // 已有的公共维度
                    table.setLogin(Optional.ofNullable(v.getLogin()).orElse(0L));
                    table.setAgentId(Optional.ofNullable(v.getAgentId()).orElse(0L));
                    table.setFromAgentId(v.getFromAgentId());
                    table.setSalesId(Optional.ofNullable(v.getSalesId()).orElse(0L));
                    table.setPlatform(v.getPlatform());
                    table.setIbNo(v.getIbNo());
                    table.setSalesNo(v.getSalesNo());

                    // 统计型字段初始化为0f
                    table.setVolume(0.0f);
                    table.setInitVolume(0.0f);
                    table.setRebateAmount(0.0f);
                    table.setCommissionAmount(0.0f);
                    groupedMap.put(header, table);
                }
                // Null measures count as zero, so a row with only volume set still adds to the
                // group's volume and leaves the other sums unchanged.
                table.setVolume(table.getVolume() + Optional.ofNullable(v.getVolume()).orElse(0f));
                table.setInitVolume(table.getInitVolume() + Optional.ofNullable(v.getInitVolume()).orElse(0f));
                table.setRebateAmount(table.getRebateAmount() + Optional.ofNullable(v.getRebateAmount()).orElse(0f));
                table.setCommissionAmount(table.getCommissionAmount() + Optional.ofNullable(v.getCommissionAmount()).orElse(0f));
            }
            // Reached when every row was null or lacked a close time.
            if (groupedMap.isEmpty()) {
                return;
            }
            // The key returned by splitByDateCommon is passed as ym and selects the monthly table.
            // Each sublist returned by split goes out in its own batchUpsertYm call.
            Map<String, List<DailyVolumeAggregationTable>> maps = ListSplitUtil.splitByDateCommon(Lists.newArrayList(groupedMap.values()));
            maps.forEach((ym, tables) -> {
                List<List<DailyVolumeAggregationTable>> batchLists = ListSplitUtil.split(tables);
                for (List<DailyVolumeAggregationTable> batchList : batchLists) {
                    dailyVolumeAggregationDao.batchUpsertYm(batchList, ym);
                }
            });
        } catch (Exception e) {
            logger.error("aggregateAndSave error: {}", e.getMessage(), e);
            // The exception is logged with its stack trace here, but only its message travels on
            // in the ServiceException.
            throw new ServiceException(e.getMessage());
        }
    }

    /**
      * 历史统计
      *
      * @param startDate
      * @param endDate
      */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcFromHistoryData(Date startDate, Date endDate) throws ServiceException {
        try {   
            // Page size for reading source rows; the offset grows by this amount after each
            // non-empty page.
            int limit = 2000;
            // 逐月查询 获取历史数据
            Calendar cursor = Calendar.getInstance();
            cursor.setTime(startDate);

            // 按月循环：直到游标到达结束日期
            while (cursor.getTime().before(endDate)) {
                // 当前月的开始时间
                Date rangeStart = cursor.getTime();

                // 计算下个月的1号 00:00:00
                Calendar nextMonth = (Calendar) cursor.clone();
                nextMonth.set(Calendar.DAY_OF_MONTH, 1);
                nextMonth.set(Calendar.HOUR_OF_DAY, 0);
                nextMonth.set(Calendar.MINUTE, 0);
                nextMonth.set(Calendar.SECOND, 0);
                nextMonth.set(Calendar.MILLISECOND, 0);
                // The time fields are cleared before the month is added, so rangeEnd lands on the
                // first instant of the next month and every later range starts on a month
                // boundary.
                nextMonth.add(Calendar.MONTH, 1);

                // 当前月的结束时间
                Date rangeEnd = nextMonth.getTime().before(endDate) ? nextMonth.getTime() : endDate;

                // 查询当前月数据
                int offset = 0;
                boolean shawContinue = true;
                while (shawContinue) {
                    // Each page is aggregated and saved on its own, so a group that spans two
                    // pages is upserted twice. How the second write combines with the first
                    // depends on batchUpsertYm.
                    List<DailyVolumeVnTable> dailyVolumeTables = dailyVolumeVnService.getByDateBt(rangeStart, rangeEnd, offset, limit);
                    // 存储当月数据
                    aggregateAndSave(dailyVolumeTables);
                    // Only an empty page ends paging for this month, so a page shorter than limit
                    // still triggers one more query.
                    if (CollectionUtils.isEmpty(dailyVolumeTables)) {
                        shawContinue = false;
                    } else {
                        offset += limit;
                    }
                }

                // 移动到下个月的1号
                cursor.setTime(rangeEnd);
            }
        } catch (Exception e) {
            logger.error("calcFromHistoryData error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Example: login 1001, a null agentId, salesId 7 and a midnight closeDate give "1001_0_7_"
     * followed by that date's epoch milliseconds. A null id and 0 therefore fall into the same
     * group.
     */
    private String getAggregationHeader(Long login, Long agentId, Long salesId, Date closeDate) {
        return Optional.ofNullable(login).orElse(0L) + "_" +
                Optional.ofNullable(agentId).orElse(0L) + "_" +
                Optional.ofNullable(salesId).orElse(0L) + "_" +
                closeDate.getTime();
    }

    /**
     * Creates the monthly table and treats an "already exists" failure as success, so repeated
     * calls for the same ym are harmless.
     */
    private void createAggregationYmTable(String ym) {
        try {
            dailyVolumeAggregationDao.createYmTable(ym);
        } catch (Exception e) {
            // A null message becomes empty, so it matches neither phrase and the exception is
            // rethrown.
            String errorMsg = Optional.ofNullable(e.getMessage()).orElse("");
            if (!errorMsg.contains("already exists") && !errorMsg.contains("已存在")) {
                // This rethrow needs no throws clause because the try body throws no checked
                // exceptions.
                throw e;
            }
        }
    }
}

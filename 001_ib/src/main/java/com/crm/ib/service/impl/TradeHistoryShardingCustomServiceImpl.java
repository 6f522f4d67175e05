/*
 * Builds a paged trade-history report across month partitions and an unpaged export. getList
 * counts rows per month, returns early when none match, sums volume, profit, commission and
 * storage over every month, then loads the page rows from per-month entities built from those
 * counts and orders them by open time, newest first. Each DAO call reads the month from the shared
 * entity's ym field, so each loop sets ym first. Rows from both paths go through transferFromView,
 * which derives total profit and flips the commission sign.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeShardingDao;
import com.crm.ib.service.TradeShardingService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistorySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeHistoryListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeShardingCountEntity;
import com.crm.rely.backend.core.pojo.view.TradeHistoryView;
import com.crm.rely.backend.util.CmdUtil;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("tradeHistoryShardingCustomService")
public class TradeHistoryShardingCustomServiceImpl implements TradeShardingService {
    @Autowired
    private TradeShardingDao tradeShardingDao;

    @Override
    public BaseReportResultDto<List<TradeHistoryDto>, TradeHistorySumDto> getList(BaseIbReportListEntity listEntity) throws Exception {
        // Requires a TradeHistoryListEntity; the cast fails for any other request type.
        TradeHistoryListEntity entity = (TradeHistoryListEntity) listEntity;
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        int count = 0;
        // Stays in month-key order so FormatPage.getShardingEntities gets each count next to its
        // month.
        List<TradeShardingCountEntity> counts = Lists.newArrayList();
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            int sCount = tradeShardingDao.getTradeHistoryCustomCount(entity);
            count += sCount;
            TradeShardingCountEntity tradeShardingCountEntity = new TradeShardingCountEntity();
            tradeShardingCountEntity.setCount(sCount);
            tradeShardingCountEntity.setYm(ym);
            counts.add(tradeShardingCountEntity);
        }
        // When all months count zero, the result carries code 200 and an empty message, and no sum
        // or list query runs.
        if (count == 0) {
            return new BaseReportResultDto<>(200, "");
        }
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        TradeHistorySumDto sumDto = TradeHistorySumDto.getInstance();
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            TradeHistoryView sumView = tradeShardingDao.getTradeHistoryCustomSum(entity);
            // Months with no sum row are skipped and null fields add 0, so profits 3.2 and null
            // total 3.2.
            if (sumView == null) {
                continue;
            }
            sumDto.setVolume(sumDto.getVolume() + (sumView.getVolume() == null ? 0f : sumView.getVolume()));
            sumDto.setProfit(sumDto.getProfit() + (sumView.getProfit() == null ? 0f : sumView.getProfit()));
            sumDto.setCommission(sumDto.getCommission() + (sumView.getCommission() == null ? 0f : sumView.getCommission()));
            sumDto.setStorage(sumDto.getStorage() + (sumView.getStorage() == null ? 0f : sumView.getStorage()));
        }
        // Volume uses FloatFormat's default precision while the money fields use four places;
        // total profit is then taken from the already rounded sums, e.g. 10.0 + -2.0 + 1.0 gives
        // 9.0.
        sumDto.setVolume(FloatFormat.formatFloat(sumDto.getVolume()));
        sumDto.setProfit(FloatFormat.formatFloat(sumDto.getProfit(), 4));
        sumDto.setCommission(FloatFormat.formatFloat(sumDto.getCommission(), 4));
        sumDto.setStorage(FloatFormat.formatFloat(sumDto.getStorage(), 4));
        sumDto.setTotalProfit(FloatFormat.formatFloat(sumDto.getProfit() + sumDto.getCommission() + sumDto.getStorage(), 4));

        List<TradeHistoryDto> dtos = Lists.newArrayList();
        // The list query runs on each returned entity rather than on the shared one, whose ym is
        // left at the last month.
        List<TradeHistoryListEntity> entities = FormatPage.getShardingEntities(entity, counts);
        for (TradeHistoryListEntity tradeHistoryListEntity : entities) {
            List<TradeHistoryView> views = tradeShardingDao.getTradeHistoryCustomList(tradeHistoryListEntity);
            for (TradeHistoryView view : views) {
                dtos.add(this.transferFromView(view));
            }
        }
        // Rows are gathered month by month, so this sort merges them by open time; reversing the
        // whole comparator puts null open times first.
        dtos.sort(Comparator.comparing(TradeHistoryDto::getOpenTime, Comparator.nullsLast(Comparator.naturalOrder())).reversed());
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradeHistoryDto>> getExportList(BaseIbReportListEntity listEntity) throws Exception {
        List<TradeHistoryDto> dtos = Lists.newArrayList();
        TradeHistoryListEntity entity = (TradeHistoryListEntity) listEntity;
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        List<TradeHistoryView> views = Lists.newArrayList();
        // Export loops through every month with no count or paging step and collects all matching
        // rows.
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            // Export uses getTradeHistoryCustomList, the same custom list query that the paged
            // report uses.
            views.addAll(tradeShardingDao.getTradeHistoryCustomList(entity));
        }
        if (!CollectionUtils.isEmpty(views)) {
            for (TradeHistoryView view : views) {
                dtos.add(this.transferFromView(view));
            }
        }
        dtos.sort(Comparator.comparing(TradeHistoryDto::getOpenTime, Comparator.nullsLast(Comparator.naturalOrder())).reversed());
        return BaseResultDto.success(dtos);
    }

    /**
     * Total profit is computed from the view's raw values before the copied commission is negated,
     * e.g. profit 5, commission -1 and storage 0 give 4, with commission shown as 1.
     */
    private TradeHistoryDto transferFromView(TradeHistoryView view) {
        TradeHistoryDto dto = new TradeHistoryDto();
        BeanUtils.copyProperties(view, dto);
        dto.setCmdName(CmdUtil.translateCmd(view.getCmd()));
        dto.setTotalProfit(FloatFormat.formatFloat(view.getProfit() + view.getCommission() + view.getStorage(), 4));
        dto.setIbNo(dto.getIbNo() == null ? "-" : dto.getIbNo());
        dto.setCommission(FloatFormat.formatFloat(dto.getCommission() * -1, 4));
        return dto;
    }
}

/*
 * Serves the trade history report when data is split into monthly shards: the date range becomes a
 * list of shard keys, and one request entity is reused for every shard by setting its ym before
 * each DAO call. A first pass counts rows per shard and records them, and the total decides the
 * early return and page info. A second pass adds up the totals, then the recorded counts go to
 * FormatPage to choose which shard queries fill the page. Export runs the list query once per
 * shard and joins the rows.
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

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("tradeHistoryShardingService")
public class TradeHistoryShardingServiceImpl implements TradeShardingService {

    @Autowired
    private TradeShardingDao tradeShardingDao;

    @Override
    public BaseReportResultDto<List<TradeHistoryDto>, TradeHistorySumDto> getList(BaseIbReportListEntity listEntity) throws Exception {
        TradeHistoryListEntity entity = (TradeHistoryListEntity) listEntity;

        // The shard keys come from the start and end dates and are stored on the entity, so both
        // loops below walk the same keys in the same order.
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));

        int count = 0;
        List<TradeShardingCountEntity> counts = Lists.newArrayList();

        for (String ym : entity.getShardingYm()) {
            // The entity is shared across iterations; each DAO call sees only the ym set just
            // before it, and after the loop it still holds the last key.
            entity.setYm(ym);
            int sCount = tradeShardingDao.getTradeHistoryCount(entity);
            count += sCount;
            // 赋值到entity
            TradeShardingCountEntity tradeShardingCountEntity = new TradeShardingCountEntity();
            tradeShardingCountEntity.setCount(sCount);
            tradeShardingCountEntity.setYm(ym);
            // One record per shard, kept in key order with its own row count, shards with zero
            // rows included.
            counts.add(tradeShardingCountEntity);
        }

        // 判断总数为0时，直接返回
        if (count == 0) {
            // Zero rows across all shards returns status 200 with an empty message, before any sum
            // or list query runs.
            return new BaseReportResultDto(200, "");
        }
        
        // 获取分页信息
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        // Totals start from the instance getInstance returns and grow by each shard's values.
        TradeHistorySumDto sumDto = TradeHistorySumDto.getInstance();
        // 查询合计
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            TradeHistoryView sumView = tradeShardingDao.getTradeHistorySum(entity);
            // A shard with no totals row is skipped, and null fields in a returned row count as 0.
            if (sumView == null) {
                continue;
            }
            // 累加合计
            sumDto.setVolume(sumDto.getVolume() + (sumView.getVolume() == null ? 0 : sumView.getVolume()));
            sumDto.setProfit(sumDto.getProfit() + (sumView.getProfit() == null ? 0 : sumView.getProfit()));
            sumDto.setCommission(sumDto.getCommission() + (sumView.getCommission() == null ? 0 : sumView.getCommission()));
            sumDto.setStorage(sumDto.getStorage() + (sumView.getStorage() == null ? 0 : sumView.getStorage()));
        }

        // 简单格式化
        sumDto.setVolume(FloatFormat.formatFloat(sumDto.getVolume()));
        sumDto.setProfit(FloatFormat.formatFloat(sumDto.getProfit()));
        sumDto.setCommission(FloatFormat.formatFloat(sumDto.getCommission()));
        sumDto.setStorage(FloatFormat.formatFloat(sumDto.getStorage()));
        sumDto.setTotalProfit(FloatFormat.formatFloat(sumDto.getProfit() + sumDto.getCommission() + sumDto.getStorage()));

        // 分页查询列表
        List<TradeHistoryDto> dtos = Lists.newArrayList();
        // The request entity and the per-shard counts go to FormatPage, which returns the entities
        // to query; their rows are appended in the order returned.
        List<TradeHistoryListEntity> entities = FormatPage.getShardingEntities(entity, counts);
        for (TradeHistoryListEntity tradeHistoryListEntity : entities) {
            List<TradeHistoryView> views = tradeShardingDao.getTradeHistoryList(tradeHistoryListEntity);
            for (TradeHistoryView view : views) {
                dtos.add(transferFromView(view));
            }
        }

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradeHistoryDto>> getExportList(BaseIbReportListEntity listEntity) throws Exception {
        List<TradeHistoryDto> dtos = Lists.newArrayList();
        TradeHistoryListEntity entity = (TradeHistoryListEntity) listEntity;

        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));

        List<TradeHistoryView> views = Lists.newArrayList();
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            // Export runs no count or sum; every shard's list rows are added in key order.
            views.addAll(tradeShardingDao.getTradeHistoryList(entity));
        }

        if (!CollectionUtils.isEmpty(views)) {
            for (TradeHistoryView view : views) {
                dtos.add(transferFromView(view));
            }
        }

        return BaseResultDto.success(dtos);
    }

    /**
     * view 转 dto
     */
    private TradeHistoryDto transferFromView(TradeHistoryView view) {
        TradeHistoryDto dto = new TradeHistoryDto();
        // The copy comes first; cmdName, totalProfit, ibNo and commission are then set over it,
        // with total profit taken from the view's stored values before commission is flipped.
        BeanUtils.copyProperties(view, dto);
        // 操作
        dto.setCmdName(CmdUtil.translateCmd(view.getCmd()));
        // 总计盈亏
        dto.setTotalProfit(FloatFormat.formatFloat(view.getProfit() + view.getCommission() + view.getStorage()));
        // 介绍人没有， 赋为 -
        dto.setIbNo(dto.getIbNo() == null ? "-" : dto.getIbNo());
        // 手续费存储为负，需让展示为正数
        dto.setCommission(FloatFormat.formatFloat(-1 * dto.getCommission()));
        return dto;
    }
}

/*
 * Serves the rebate report when the data is split into monthly shards. The date range is first
 * turned into a list of year-month keys stored on the request entity. Each query step then writes
 * one key with entity.setYm before calling the DAO, so the entity is mutable state shared across
 * the loops. Counts are kept per month so that FormatPage.getShardingEntities can work out which
 * shard queries make up the requested page. Totals are summed across months and rounded to three
 * decimals, and export walks every month without a page.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeCommissionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeCommissionSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeShardingCountEntity;
import com.crm.rely.backend.core.pojo.view.DailyVolumeView;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeCommissionShardingService")
public class TradeCommissionServiceShardingImpl implements TradeService {

    private final Logger logger = LoggerFactory.getLogger(TradeCommissionServiceShardingImpl.class);

    @Autowired
    private TradeDao tradeDao;

    @Autowired
    private LocaleMessage localeMessage;

    @Override
    public BaseReportResultDto<List<TradeCommissionDto>, TradeCommissionSumDto> getList(BaseIbReportListEntity entity) throws Exception {

        // This must run before the loops below, because the count loop and the sum loop both
        // iterate this list.
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));

        int count = 0;

        List<TradeShardingCountEntity> counts = Lists.newArrayList();

        // Each month is counted separately and its count is stored with its key, because the page
        // split needs per-month counts as well as the total. For example, 12 rows in one month and
        // 8 in the next give a total of 20 and two count entries.
        for(String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            int sCount = 0;
            if(entity.isFromIb()) {
                sCount = tradeDao.getIbTradeCommissionShardingCount(entity);
            } else {
                sCount = tradeDao.getTradeCommissionShardingCount(entity);
            }
            count += sCount;
            TradeShardingCountEntity tradeShardingCountEntity = new TradeShardingCountEntity();
            tradeShardingCountEntity.setCount(sCount);
            tradeShardingCountEntity.setYm(ym);
            counts.add(tradeShardingCountEntity);
        }

        // When no month has rows, the sum and list queries are skipped.
        if(count == 0) {
            return new BaseReportResultDto<>(200, "");
        }

        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        // Starts from the instance that getInstance returns and adds each month's totals to it.
        TradeCommissionSumDto sumDto = TradeCommissionSumDto.getInstance();

        for(String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            DailyVolumeView sumView;

            if(entity.isFromIb()) {
                sumView = tradeDao.getIbTradeCommissionShardingSum(entity);
            } else {
                sumView = tradeDao.getTradeCommissionShardingSum(entity);
            }

            // A month with no sum row adds nothing, and a null field inside a sum row counts as
            // zero.
            if(sumView == null) {
                continue;
            }

            sumDto.setVolume(sumDto.getVolume() + (sumView.getVolume() == null ? 0 : sumView.getVolume()));
            sumDto.setRebateAmount(sumDto.getRebateAmount() + (sumView.getRebateAmount() == null ? 0 : sumView.getRebateAmount()));
            sumDto.setCommissionAmount(sumDto.getCommissionAmount() + (sumView.getCommissionAmount() == null ? 0 : sumView.getCommissionAmount()));
        }

        // Rounding happens once, after all months are added, so no single month's value is rounded
        // by itself.
        sumDto.setVolume(FloatFormat.formatFloat(sumDto.getVolume(), 3));
        sumDto.setRebateAmount(FloatFormat.formatFloat(sumDto.getRebateAmount(), 3));
        sumDto.setCommissionAmount(FloatFormat.formatFloat(sumDto.getCommissionAmount(), 3));

        // The list queries run against these derived entities instead of the request entity, one
        // query per entry, and their rows are appended in that order.
        List<BaseIbReportListEntity> entities = FormatPage.getShardingEntities(entity, counts);

        List<DailyVolumeView> views = Lists.newArrayList();

        for(BaseIbReportListEntity e : entities) {
            if(entity.isFromIb()) {
                views.addAll(tradeDao.getIbTradeCommissionShardingList(e));
            } else {
                views.addAll(tradeDao.getTradeCommissionShardingList(e));
            }
        }

        List<TradeCommissionDto> dtos = Lists.newArrayList();

        for(DailyVolumeView view : views) {
            dtos.add(transferFromView(view));
        }

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    /**
     * Copies properties with matching names, then resolves the group and symbol type codes to
     * localized names.
     */
    private TradeCommissionDto transferFromView(DailyVolumeView view) {
        TradeCommissionDto dto = new TradeCommissionDto();
        BeanUtils.copyProperties(view, dto);
        dto.setGroupTypeName(localeMessage.getMessage(TranslateUtil.groupTypeToName(view.getGroupType())));
        dto.setSymbolTypeName(localeMessage.getMessage(TranslateUtil.symbolTypeToName(view.getSymbolType())));
        return dto;
    }

    @Override
    public BaseResultDto<List<TradeCommissionDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));

        List<DailyVolumeView> views = Lists.newArrayList();

        // Clears any sharding page on the entity before the monthly queries run.
        entity.setShardingPage(null);

        for(String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            // A null result for a month is skipped, and the other months still contribute.
            List<DailyVolumeView> volumeView = tradeDao.getTradeCommissionShardingList(entity);
            if(volumeView != null) {
                views.addAll(volumeView);
            }
        }

        List<TradeCommissionDto> dtos = Lists.newArrayList();

        for(DailyVolumeView view : views) {
            dtos.add(transferFromView(view));
        }

        return BaseResultDto.success(dtos);
    }
}

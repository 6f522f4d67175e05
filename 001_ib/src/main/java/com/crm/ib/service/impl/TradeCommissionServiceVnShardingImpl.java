/*
 * Builds a paged trade-commission report over month partitions, plus an unpaged export. getList
 * first sets the entity's list of month keys, then counts rows in each month, sums volume, rebate
 * and commission across every month, and finally fetches only the rows of the requested page
 * through per-month entities built from those counts. Each DAO call reads the month from the
 * shared entity's ym field, so every loop sets ym before calling. In getList the isFromIb flag
 * picks the IB or non-IB variant of each count, sum and list query, and transferFromView turns
 * each row into a DTO with localized type names.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AgentCommissionVnDao;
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

/**
 * The bean name tells this implementation apart from the other TradeService beans in the context,
 * such as tradeHistoryCustomService.
 */
@Service("tradeCommissionVnShardingService")
public class TradeCommissionServiceVnShardingImpl implements TradeService {

    private final Logger logger = LoggerFactory.getLogger(TradeCommissionServiceVnShardingImpl.class);
    @Autowired
    private AgentCommissionVnDao agentCommissionVnDao;
    @Autowired
    private LocaleMessage localeMessage;

    @Override
    public BaseReportResultDto<List<TradeCommissionDto>, TradeCommissionSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        // The month keys set here drive all three later loops, and the count list built below
        // follows the same order.
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        int count = 0;
        List<TradeShardingCountEntity> counts = Lists.newArrayList();
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            int sCount = 0;
            // The same flag is checked again in the sum and list steps, so all three steps use one
            // query family.
            if (entity.isFromIb()) {
                sCount = agentCommissionVnDao.getIbTradeCommissionShardingCount(entity);
            } else {
                sCount = agentCommissionVnDao.getTradeCommissionShardingCount(entity);
            }
            count += sCount;
            TradeShardingCountEntity tradeShardingCountEntity = new TradeShardingCountEntity();
            tradeShardingCountEntity.setCount(sCount);
            tradeShardingCountEntity.setYm(ym);
            counts.add(tradeShardingCountEntity);
        }
        // With months A and B both counting 0, the report returns at once with code 200 and an
        // empty message, and no sum or list query runs.
        if (count == 0) {
            return new BaseReportResultDto<>(200, "");
        }
        // The page is computed from the total across all months, e.g. 3 rows in A and 5 in B give
        // 8.
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        TradeCommissionSumDto sumDto = TradeCommissionSumDto.getInstance();
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            DailyVolumeView sumView;
            if (entity.isFromIb()) {
                sumView = agentCommissionVnDao.getIbTradeCommissionShardingSum(entity);
            } else {
                sumView = agentCommissionVnDao.getTradeCommissionShardingSum(entity);
            }
            // A month with no sum row adds nothing, and null fields inside a row count as 0, so
            // volumes 1.5 and null total 1.5.
            if (sumView == null) {
                continue;
            }
            sumDto.setVolume(sumDto.getVolume() + (sumView.getVolume() == null ? 0f : sumView.getVolume()));
            sumDto.setRebateAmount(sumDto.getRebateAmount() + (sumView.getRebateAmount() == null ? 0f : sumView.getRebateAmount()));
            sumDto.setCommissionAmount(sumDto.getCommissionAmount() + (sumView.getCommissionAmount() == null ? 0f : sumView.getCommissionAmount()));
        }
        // Rounding to three decimals happens once on the final totals, not on each month's share.
        sumDto.setVolume(FloatFormat.formatFloat(sumDto.getVolume(), 3));
        sumDto.setRebateAmount(FloatFormat.formatFloat(sumDto.getRebateAmount(), 3));
        sumDto.setCommissionAmount(FloatFormat.formatFloat(sumDto.getCommissionAmount(), 3));
        // counts pairs each month with its row count, which lets FormatPage.getShardingEntities
        // return the entities whose list queries make up the requested page.
        List<BaseIbReportListEntity> entities = FormatPage.getShardingEntities(entity, counts);
        List<DailyVolumeView> views = Lists.newArrayList();
        for (BaseIbReportListEntity e : entities) {
            if (entity.isFromIb()) {
                views.addAll(agentCommissionVnDao.getIbTradeCommissionShardingList(e));
            } else {
                views.addAll(agentCommissionVnDao.getTradeCommissionShardingList(e));
            }
        }
        List<TradeCommissionDto> dtos = Lists.newArrayList();
        for (DailyVolumeView view : views) {
            dtos.add(this.transferFromView(view));
        }
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    /**
     * BeanUtils copies same-named properties first; the two names are then set from the view's
     * group and symbol type codes, turned into keys by TranslateUtil and localized by
     * localeMessage.
     */
    private TradeCommissionDto transferFromView(DailyVolumeView view) {
        TradeCommissionDto dto = new TradeCommissionDto();
        BeanUtils.copyProperties(view, dto);
        dto.setGroupTypeName(this.localeMessage.getMessage(TranslateUtil.groupTypeToName(view.getGroupType())));
        dto.setSymbolTypeName(this.localeMessage.getMessage(TranslateUtil.symbolTypeToName(view.getSymbolType())));
        return dto;
    }

    @Override
    public BaseResultDto<List<TradeCommissionDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        List<DailyVolumeView> views = Lists.newArrayList();
        // 导出不需要分页
        entity.setShardingPage(null);
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            List<DailyVolumeView> volumeView = agentCommissionVnDao.getTradeCommissionShardingList(entity);
            // A null result from a month is skipped rather than added.
            if (volumeView != null) {
                views.addAll(volumeView);
            }
        }
        List<TradeCommissionDto> dtos = Lists.newArrayList();
        for (DailyVolumeView view : views) {
            // Null volume becomes 0 first, then rows whose isTrade is not 1 are zeroed, e.g.
            // isTrade 0 with volume 2.0 exports 0.
            if (view.getVolume() == null) {
                view.setVolume(0.00f);
            }
            view.setVolume(view.getIsTrade() == 1 ? view.getVolume() : 0.00f);
            dtos.add(this.transferFromView(view));
        }
        return BaseResultDto.success(dtos);
    }
}

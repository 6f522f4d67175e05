/*
 * Builds a paged hidden-rebate report across month partitions and an unpaged export of the same
 * rows. getList counts rows per month, returns early when there are none, sums rebate and volume
 * over all months, then fetches only the rows of the requested page from per-month entities that
 * FormatPage.getShardingEntities builds from the counts. Every DAO call reads the month from the
 * entity's ym field, which each loop overwrites before calling. Rows from both paths pass through
 * transferFromView, which copies fields and adds an account type label.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeShardingDao;
import com.crm.ib.service.TradeShardingService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHiddenRebateManagerDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHiddenRebateSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeShardingCountEntity;
import com.crm.rely.backend.core.pojo.view.TradeHiddenRebateSumView;
import com.crm.rely.backend.core.pojo.view.TradeHiddenRebateView;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("tradeHiddenRebateService")
public class TradeHiddenRebateServiceImpl implements TradeShardingService {
    @Autowired
    private TradeShardingDao tradeShardingDao;

    @Override
    public BaseReportResultDto<List<? extends TradeHiddenRebateManagerDto>, TradeHiddenRebateSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        int count = 0;
        // Kept in the same order as the month keys so each count stays paired with its month.
        List<TradeShardingCountEntity> counts = Lists.newArrayList();
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            int sCount = tradeShardingDao.getTradeHiddenRebateCount(entity);
            count += sCount;
            TradeShardingCountEntity tradeShardingCountEntity = new TradeShardingCountEntity();
            tradeShardingCountEntity.setCount(sCount);
            tradeShardingCountEntity.setYm(ym);
            counts.add(tradeShardingCountEntity);
        }
        // If every month counts zero, the result has code 200 and an empty message, and no sum or
        // list query runs.
        if (count == 0) {
            return new BaseReportResultDto<>(200, "");
        }
        // The page is built from the total over all months, e.g. 4 rows in one month and 6 in the
        // next give 10.
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        TradeHiddenRebateSumDto sumDto = TradeHiddenRebateSumDto.getInstance();
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            TradeHiddenRebateSumView sumView = tradeShardingDao.getTradeHiddenRebateSum(entity);
            // A missing sum row for a month is skipped and null fields count as 0, so rebates 2.5
            // and null add up to 2.5.
            if (sumView == null) {
                continue;
            }
            sumDto.setRebate(sumDto.getRebate() + (sumView.getRebate() == null ? 0f : sumView.getRebate()));
            sumDto.setVolume(sumDto.getVolume() + (sumView.getVolume() == null ? 0f : sumView.getVolume()));
        }
        // Rounding uses FloatFormat's default precision and is applied once to the final totals.
        sumDto.setRebate(FloatFormat.formatFloat(sumDto.getRebate()));
        sumDto.setVolume(FloatFormat.formatFloat(sumDto.getVolume()));

        List<TradeHiddenRebateManagerDto> dtos = Lists.newArrayList();
        // The list query runs on each entity returned here rather than on the shared entity, whose
        // ym now holds only the last month.
        List<BaseIbReportListEntity> entities = FormatPage.getShardingEntities(entity, counts);
        for (BaseIbReportListEntity listEntity : entities) {
            List<TradeHiddenRebateView> views = tradeShardingDao.getTradeHiddenRebateList(listEntity);
            for (TradeHiddenRebateView view : views) {
                dtos.add(this.transferFromView(view));
            }
        }

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<? extends TradeHiddenRebateManagerDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        List<TradeHiddenRebateManagerDto> dtos = Lists.newArrayList();
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        List<TradeHiddenRebateView> views = Lists.newArrayList();
        // Export reads every row of every month with the shared entity, without any count or page
        // step.
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            views.addAll(tradeShardingDao.getTradeHiddenRebateList(entity));
        }
        if (!CollectionUtils.isEmpty(views)) {
            for (TradeHiddenRebateView view : views) {
                dtos.add(this.transferFromView(view));
            }
        }
        return BaseResultDto.success(dtos);
    }

    /**
     * Same-named properties are copied, then the label is chosen from customType: null gives "-",
     * codes 1 to 3 and 5 to 8 get fixed labels, and any other code, such as 4, leaves the label
     * unset.
     */
    private TradeHiddenRebateManagerDto transferFromView(TradeHiddenRebateView view) {
        TradeHiddenRebateManagerDto dto = new TradeHiddenRebateManagerDto();
        BeanUtils.copyProperties(view, dto);
        // Returning here avoids unboxing a null customType in the comparisons below.
        if(dto.getCustomType() == null){
            dto.setCustomTypeName("-");
            return dto;
        }
        if (1 == dto.getCustomType()) {
            dto.setCustomTypeName("经典账户");
        } else if (2 == dto.getCustomType()) {
            dto.setCustomTypeName("ECN");
        } else if (3 == dto.getCustomType()) {
            dto.setCustomTypeName("机构速账户");
        } else if (5 == dto.getCustomType()) {
            dto.setCustomTypeName("旧极速账户");
        } else if (6 == dto.getCustomType()) {
            dto.setCustomTypeName("极速账户");
        } else if (7 == dto.getCustomType()) {
            dto.setCustomTypeName("标准账户");
        } else if (8 == dto.getCustomType()) {
            dto.setCustomTypeName("美分账户");
        }
        return dto;
    }
}

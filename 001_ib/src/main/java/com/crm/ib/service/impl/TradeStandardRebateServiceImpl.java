/*
 * Builds the standard rebate report from data split into shards keyed by ym. Both paths first
 * derive the ym keys from the entity's start and end dates. They then reuse that one entity,
 * setting its ym before each DAO call, so each query reads the ym that was set last. The listing
 * counts rows per shard and stops early on zero. It then sums the totals across shards and asks
 * FormatPage for per-shard entities that cover the page, joining their rows in order. The export
 * reads every shard in full.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeShardingDao;
import com.crm.ib.service.TradeShardingService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeStandardRebateCustomDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeStandardRebateManagerDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeStandardRebateSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeShardingCountEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeStandardRebateListEntity;
import com.crm.rely.backend.core.pojo.view.TradeStandardRebateView;
import com.crm.rely.backend.util.CmdUtil;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.NameUtil;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("tradeStandardRebateService")
public class TradeStandardRebateServiceImpl implements TradeShardingService {

    /**
     * DAO whose queries are routed by the ym set on the entity passed in.
     */
    @Autowired
    private TradeShardingDao tradeShardingDao;


    /**
     * 获取所有佣金记录
     */
    @Override
    public BaseReportResultDto<List<TradeStandardRebateManagerDto>, TradeStandardRebateSumDto> getList(BaseIbReportListEntity listEntity) throws Exception {
        TradeStandardRebateListEntity entity = (TradeStandardRebateListEntity) listEntity;
        // The ym keys are stored on the entity and used as the shard order in both loops below.
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        int count = 0;
        List<TradeShardingCountEntity> counts = Lists.newArrayList();
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            // Count for the current ym only, since setYm above chooses the shard.
            int sCount = tradeShardingDao.getTradeStandardRebateCount(entity);
            count += sCount;
            // The count for each ym is kept with its key so the page can later be split across
            // shards according to how many rows each one holds.
            TradeShardingCountEntity tradeShardingCountEntity = new TradeShardingCountEntity();
            tradeShardingCountEntity.setCount(sCount);
            tradeShardingCountEntity.setYm(ym);
            counts.add(tradeShardingCountEntity);

        }
        // If every shard is empty, no sum or list queries run.
        if (count == 0) {
            return new BaseReportResultDto<>(200, "");
        }
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        // Totals are added onto whatever values getInstance starts with.
        TradeStandardRebateSumDto sumDto = TradeStandardRebateSumDto.getInstance();
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            TradeStandardRebateView sumView = tradeShardingDao.getTradeStandardRebateSum(entity);
            // A shard with no sum row adds nothing, and a null field counts as 0, so totals of 1.5
            // and 2.25 from two shards give 3.75.
            if (Objects.isNull(sumView)) continue;
            sumDto.setTicketVolume(sumDto.getTicketVolume() + (Objects.isNull(sumView.getTicketVolume()) ? 0F : sumView.getTicketVolume().floatValue()));
            sumDto.setRebateVolume(sumDto.getRebateVolume() + (Objects.isNull(sumView.getRebateVolume()) ? 0F : sumView.getRebateVolume().floatValue()));
            sumDto.setRebateAmount(sumDto.getRebateAmount() + (Objects.isNull(sumView.getRebateAmount()) ? 0F : sumView.getRebateAmount().floatValue()));
        }
        // Rounding with formatFloat happens once, after all shards are added, rather than once per
        // shard.
        sumDto.setTicketVolume(FloatFormat.formatFloat(sumDto.getTicketVolume().floatValue()));
        sumDto.setRebateVolume(FloatFormat.formatFloat(sumDto.getRebateVolume().floatValue()));
        sumDto.setRebateAmount(FloatFormat.formatFloat(sumDto.getRebateAmount().floatValue()));
        List<TradeStandardRebateManagerDto> dtos = Lists.newArrayList();
        // This needs the per-ym counts from the first loop and returns one entity per shard that
        // the current page touches.
        List<TradeStandardRebateListEntity> entities = FormatPage.getShardingEntities(entity, counts);
        for (TradeStandardRebateListEntity tradeStandardRebateListEntity : entities) {
            // Rows are appended in the order of the entities, so the page keeps the ym order.
            List<TradeStandardRebateView> views = tradeShardingDao.getTradeStandardRebateList(tradeStandardRebateListEntity);
            for (TradeStandardRebateView view : views) {
                dtos.add(this.transferFromView(view));
            }
        }
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    /**
     * 导出所有佣金记录
     */
    @Override
    public BaseResultDto<List<TradeStandardRebateCustomDto>> getExportList(BaseIbReportListEntity listEntity) throws Exception {
        List<TradeStandardRebateCustomDto> dtos = Lists.newArrayList();
        TradeStandardRebateListEntity entity = (TradeStandardRebateListEntity) listEntity;
        // Like the report path, this rewrites the entity's ym list and current ym while it runs.
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        List<TradeStandardRebateView> views = Lists.newArrayList();
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            // Every row of each shard is collected with no paging, in ym order.
            views.addAll(tradeShardingDao.getTradeStandardRebateList(entity));
        }
        if (!CollectionUtils.isEmpty(views)) {
            for (TradeStandardRebateView view : views) {
                // the list is filled with manager dtos through a raw view
                ((List) dtos).add(transferFromView(view));
            }
        }
        return BaseResultDto.success(dtos);
    }

    /*转换view为BaseDto*/
    private TradeStandardRebateManagerDto transferFromView(TradeStandardRebateView view) {
        TradeStandardRebateManagerDto baseDto = new TradeStandardRebateManagerDto();
        BeanUtils.copyProperties(view, baseDto);
        baseDto.setCmdName(CmdUtil.translateCmd(view.getCmd()));
        // The display name is built from the country together with the first, middle and last name
        // parts.
        baseDto.setName(NameUtil.getName(view.getCountry(), view.getFirstName(), view.getMiddle(), view.getLastName()));
        return baseDto;
    }
}

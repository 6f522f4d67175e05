/*
 * Builds a paged report of trade volume by symbol category (fx, cfd, index, metal) with profit
 * totals, reading from several sharded tables selected by the `ym` values that cover the requested
 * date range. `getList` makes three passes over those shards. The first counts rows per shard, the
 * second sums the totals across every shard, and the third fetches only the rows for the requested
 * page through per-shard query entities. All passes reuse the one request entity by rewriting its
 * `ym`, so each DAO call sees whichever shard was set just before it.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeShardingDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSymbolCategoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSymbolCategorySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeShardingCountEntity;
import com.crm.rely.backend.core.pojo.view.TradeSymbolCategoryView;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.NameUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeSymbolCategoryService")
public class TradeSymbolCategoryServiceImpl implements TradeService {

    @Autowired
    private TradeShardingDao tradeShardingDao;


    @Override
    public BaseReportResultDto<List<TradeSymbolCategoryDto>, TradeSymbolCategorySumDto> getList(BaseIbReportListEntity entity) throws Exception {
        // Computes the shard keys for the start and end dates; every later loop walks this same
        // list in this order.
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        int count = 0;
        List<TradeShardingCountEntity> counts = Lists.newArrayList();
        for (String ym : entity.getShardingYm()) { //分表循环
            // Mutates the shared request entity so the next DAO call targets this shard; after the
            // loop it is left on the last shard.
            entity.setYm(ym);
            // The count query can return several integers for one shard, and they are added
            // together into that shard's count.
            List<Integer> sCountArry = tradeShardingDao.countTradeSymbolCategory(entity);
            Integer sCount = 0;
            for (Integer integer : sCountArry) {
                sCount += integer;
            }
            sCount = sCount == null ? 0 : sCount;
            count += sCount;
            // Per-shard counts are kept in shard order so `getShardingEntities` can map the page
            // offset onto the right shards.
            TradeShardingCountEntity tradeShardingCountEntity = new TradeShardingCountEntity();
            tradeShardingCountEntity.setCount(sCount);
            tradeShardingCountEntity.setYm(ym);
            counts.add(tradeShardingCountEntity);
        }
        // With no rows in any shard, an empty 200 result is returned and the sum and list queries
        // are never run.
        if (count == 0) {
            return new BaseReportResultDto(200, "");
        }
        // Paging is built from the grand total across all shards, not from any single shard.
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        TradeSymbolCategorySumDto sumDto = TradeSymbolCategorySumDto.getInstance();
        Float fxVolume = 0f, cfdVolume = 0f, indexVolume = 0f, metalVolume = 0f, profit = 0f, commission = 0f, storage = 0f;
        for (String ym : entity.getShardingYm()) {
            entity.setYm(ym);
            List<TradeSymbolCategoryView> sumViews = tradeShardingDao.sumTradeSymbolCategory(entity);
            for (TradeSymbolCategoryView sumView : sumViews) {
                // Null rows are skipped and null fields count as 0, so sparse shards still add up.
                if (sumView == null) continue;
                fxVolume += sumView.getFxVolume() == null ? 0f : sumView.getFxVolume();
                cfdVolume += sumView.getCfdVolume() == null ? 0f : sumView.getCfdVolume();
                indexVolume += sumView.getIndexVolume() == null ? 0f : sumView.getIndexVolume();
                metalVolume += sumView.getMetalVolume() == null ? 0f : sumView.getMetalVolume();
                commission += sumView.getCommission() == null ? 0f : sumView.getCommission();
                profit += sumView.getProfit() == null ? 0f : sumView.getProfit();
                storage += sumView.getStorage() == null ? 0f : sumView.getStorage();
            }
        }

        sumDto.setFxVolume(FloatFormat.formatFloat(fxVolume));
        sumDto.setCfdVolume(FloatFormat.formatFloat(cfdVolume));
        sumDto.setIndexVolume(FloatFormat.formatFloat(indexVolume));
        sumDto.setMetalVolume(FloatFormat.formatFloat(metalVolume));
        sumDto.setProfit(FloatFormat.formatFloat(profit));
        // Row totals combine three fields, e.g. profit 100, commission 5 and storage 2 give a
        // total profit of 107.
        sumDto.setTotalProfit(FloatFormat.formatFloat((profit + commission + storage)));
        List<TradeSymbolCategoryDto> dtos = Lists.newArrayList();
        // Splits the requested page across shards using the per-shard counts; each returned entity
        // is queried once and its rows are appended in order.
        List<BaseIbReportListEntity> entities = FormatPage.getShardingEntities(entity, counts);
        for (BaseIbReportListEntity listEntity : entities) {
            List<TradeSymbolCategoryView> views = tradeShardingDao.listTradeSymbolCategory(listEntity);
            for (TradeSymbolCategoryView view : views) {
                dtos.add(transferFromView(view));
            }
        }
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    /**
     * Copies the matching properties, then sets the display name and the row's total profit. The
     * sum unboxes profit, commission and storage, so all three must be present on the view.
     */
    private TradeSymbolCategoryDto transferFromView(TradeSymbolCategoryView view) {
        TradeSymbolCategoryDto dto = new TradeSymbolCategoryDto();
        BeanUtils.copyProperties(view, dto);
        dto.setName(NameUtil.getName(view.getCountry(), view.getFirstName(), view.getMiddle(), view.getLastName()));
        dto.setTotalProfit(FloatFormat.formatFloat((view.getProfit() + view.getCommission() + view.getStorage())));
        return dto;
    }

    @Override
    public <T, P extends BaseIbReportListEntity> BaseResultDto<List<T>> getExportList(P entity) throws Exception {
        return null;
    }
}

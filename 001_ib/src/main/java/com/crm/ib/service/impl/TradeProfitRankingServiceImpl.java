/*
 * Builds a profit ranking of trading accounts over a date range. getList queries each monthly
 * shard from DateUtil.shardingDate and merges rows per login by summing profit, storage and
 * commission. It then sorts by profit in the direction set by rankingType, totals every merged row
 * into a summary and slices one page in memory. getExportList reads TradeDao once and converts
 * each row without merging, sorting or paging. Both paths build DTOs through viewToDto, which
 * negates storage and commission.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.dao.mapper.TradeShardingDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeProfitRankingDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeProfitRankingSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeProfitRankingEntity;
import com.crm.rely.backend.core.pojo.view.TradeProfitRankingView;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.NameUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("tradeProfitRankingService")
public class TradeProfitRankingServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;

    @Autowired
    private TradeShardingDao tradeShardingDao;

    @Override
    public BaseReportResultDto<List<TradeProfitRankingDto>, TradeProfitRankingSumDto> getList(BaseIbReportListEntity listEntity) throws Exception {

        // Keyed by login so that one account appearing in several monthly shards ends up as a
        // single row.
        Map<Long, TradeProfitRankingView> viewMap = Maps.newHashMap();
        TradeProfitRankingEntity entity = (TradeProfitRankingEntity) listEntity;

        // The same entity is reused for every shard query, with ym overwritten on each pass before
        // the DAO call, so the entity is mutated in place.
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        for(String s: entity.getShardingYm()) {
            entity.setYm(s);
            List<TradeProfitRankingView> tvs = tradeShardingDao.getTradeProfitAll(entity);
            if(!CollectionUtils.isEmpty(tvs)) {

                for (TradeProfitRankingView tv: tvs) {
                    TradeProfitRankingView view = viewMap.get(tv.getLogin());
                    if(null == view) {
                        // The first row seen for a login becomes the merged row itself and later
                        // shards add into it; only profit, storage and commission are summed, so
                        // other fields such as balance keep that first row's values.
                        view = tv;
                        viewMap.put(tv.getLogin(), view);
                    }else {
                        view.setProfit(view.getProfit() + tv.getProfit());
                        view.setStorage(view.getStorage() + tv.getStorage());
                        view.setCommission(view.getCommission() + tv.getCommission());
                    }
                }
            }
        }

        List<TradeProfitRankingView> views = Lists.newArrayList();
        viewMap.forEach((login, view) -> {
            views.add(view);
        });

        if(CollectionUtils.isEmpty(views)) {

            return new BaseReportResultDto<>(200, "");
        }

        // The count is the number of distinct logins, not the number of raw shard rows.
        Integer count = views.size();
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        Ordering<TradeProfitRankingView> ordering;

        if(entity.getRankingType() == 1) {

            // 盈利
            ordering = Ordering.natural().reverse().onResultOf(TradeProfitRankingView::getProfit);
        }else {

            // 亏损
            ordering = Ordering.natural().onResultOf(TradeProfitRankingView::getProfit);
        }

        // Sorting happens before paging, so each page is a slice of the ranking across all shards.
        Collections.sort(views, ordering);

        // Totals cover every merged login, not just the current page; totalProfit adds each row's
        // raw storage, commission and profit, e.g. profit 100, storage -5 and commission -3 add
        // 92.
        TradeProfitRankingSumDto sumDto = TradeProfitRankingSumDto.getInstance();
        for (TradeProfitRankingView view: views) {

            sumDto.setProfit(sumDto.getProfit() + view.getProfit());
            sumDto.setStorage(sumDto.getStorage() + view.getStorage());
            sumDto.setCommission(sumDto.getCommission() + view.getCommission());
            sumDto.setBalance(sumDto.getBalance() + view.getBalance());
            sumDto.setTotalProfit(sumDto.getTotalProfit() + view.getStorage() + view.getCommission() + view.getProfit());
        }

        sumDto.setProfit(FloatFormat.formatFloat(sumDto.getProfit()));
        // Storage and commission are negated only after summing, e.g. a summed storage of -5 is
        // reported as 5, while totalProfit keeps the raw signs.
        sumDto.setStorage(FloatFormat.formatFloat(sumDto.getStorage() * -1));
        sumDto.setCommission(FloatFormat.formatFloat(sumDto.getCommission() * -1));
        sumDto.setBalance(FloatFormat.formatFloat(sumDto.getBalance()));
        sumDto.setTotalProfit(FloatFormat.formatFloat(sumDto.getTotalProfit()));

        // An offset past the end returns an empty 200 result with no rows, sum or page data, even
        // though totals were already computed.
        Integer fromIndex = entity.getPage().getOffset();
        if(fromIndex >= views.size()) {

            return new BaseReportResultDto<>(200, "");
        }

        Integer toIndex;
        // The end index is clamped so the last page may be short: with 23 rows, offset 20 and row
        // 10, toIndex becomes 23.
        if((fromIndex + entity.getPage().getRow()) > views.size()) {

            toIndex = views.size();
        }else {

            toIndex = fromIndex + entity.getPage().getRow();
        }

        List<TradeProfitRankingDto> dtos = Lists.newArrayList();
        for(TradeProfitRankingView view: views.subList(fromIndex, toIndex))
            dtos.add(viewToDto(view));

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradeProfitRankingDto>> getExportList(BaseIbReportListEntity listEntity) throws Exception {

        TradeProfitRankingEntity entity = (TradeProfitRankingEntity) listEntity;

        List<TradeProfitRankingView> views = tradeDao.getTradeProfitAll(entity);
        if (CollectionUtils.isEmpty(views)) {

            return BaseResultDto.success();
        }

        List<TradeProfitRankingDto> dtos = Lists.newArrayList();

        for (TradeProfitRankingView view: views) {

            dtos.add(viewToDto(view));
        }

        return BaseResultDto.success(dtos);
    }

    /**
     * Properties are copied first and then overwritten. totalProfit is taken from the view's raw
     * values before the sign flip: profit 50, commission -2 and storage -1 give totalProfit 47,
     * commission 2 and storage 1. The name is built by NameUtil from the country and the name
     * parts.
     */
    private TradeProfitRankingDto viewToDto(TradeProfitRankingView view) {

        TradeProfitRankingDto dto = new TradeProfitRankingDto();
        BeanUtils.copyProperties(view, dto);

        dto.setTotalProfit(FloatFormat.formatFloat(view.getProfit() + view.getCommission() + view.getStorage()));
        dto.setStorage(FloatFormat.formatFloat(dto.getStorage() * -1));
        dto.setCommission(FloatFormat.formatFloat(dto.getCommission() * -1));
        dto.setProfit(FloatFormat.formatFloat(dto.getProfit()));
        dto.setName(NameUtil.getName(view.getCountry(),view.getFirstName(),view.getMiddle(),view.getLastName()));
        return dto;
    }
}

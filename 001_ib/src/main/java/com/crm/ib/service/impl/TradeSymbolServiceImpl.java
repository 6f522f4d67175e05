/*
 * Reports per-symbol trade totals. Raw rows from one DAO query are grouped by symbol into one DTO
 * each. `getList` then sums grand totals, sorts by volume and cuts a page in memory, while
 * `getExportList` does the same grouping but returns every symbol with no totals, sorting, paging
 * or rounding. Both methods cast the request to `TradeSymbolListEntity`, so callers must pass that
 * subtype.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSymbolDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSymbolSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeSymbolListEntity;
import com.crm.rely.backend.core.pojo.view.TradeSymbolView;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("tradeSymbolService")
public class TradeSymbolServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;


    @Override
    public BaseReportResultDto<List<TradeSymbolDto>, TradeSymbolSumDto> getList(BaseIbReportListEntity baseIbReportListEntity) throws Exception {
        // Any other subtype of the request entity fails here with a ClassCastException.
        TradeSymbolListEntity entity = (TradeSymbolListEntity) baseIbReportListEntity;
        List<TradeSymbolView> views = tradeDao.getTradeSymbolAllList(entity);
        if (CollectionUtils.isEmpty(views)) {
            return new BaseReportResultDto<List<TradeSymbolDto>, TradeSymbolSumDto>(200, "");
        }
        List<TradeSymbolDto> allDto = Lists.newArrayList();
        TradeSymbolSumDto sumDto = TradeSymbolSumDto.getInstance();
        Map<String, TradeSymbolDto> dtoMap = Maps.newHashMap();
        // Groups rows by symbol: the first row for a symbol seeds its DTO and later rows add into
        // it. For example, EURUSD 1.0, EURUSD 0.5 and GBPUSD 2.0 become EURUSD 1.5 and GBPUSD 2.0.
        views.forEach(item -> {
            TradeSymbolDto dto = null;
            if ((dto = dtoMap.get(item.getSymbol())) == null) {
                dto = new TradeSymbolDto();
                dto.setSymbol(item.getSymbol());
                dto.setVolume(item.getVolume());
                dto.setSwaps(item.getSwaps());
                dto.setStorage(item.getStorage());
                dto.setProfit(item.getProfit());
                dtoMap.put(item.getSymbol(), dto);
                // This `return` only ends the current lambda call, so the seeding row is not added
                // a second time below.
                return;
            }
            dto.setVolume(dto.getVolume() + item.getVolume());
            dto.setSwaps(dto.getSwaps() + item.getSwaps());
            dto.setStorage(dto.getStorage() + item.getStorage());
            dto.setProfit(dto.getProfit() + item.getProfit());
        });
        // Sums the grand totals from the grouped DTOs and collects them into `allDto` in HashMap
        // iteration order. This relies on `getInstance` giving fields that can be unboxed for the
        // additions.
        dtoMap.forEach((index, item) -> {
            sumDto.setVolume(sumDto.getVolume() + item.getVolume());
            sumDto.setSwaps(sumDto.getSwaps() + item.getSwaps());
            sumDto.setStorage(sumDto.getStorage() + item.getStorage());
            sumDto.setProfit(sumDto.getProfit() + item.getProfit());

            allDto.add(item);
        });
        // Totals are rounded only after all additions, so rounding error does not build up across
        // symbols.
        sumDto.setVolume(FloatFormat.formatFloat(sumDto.getVolume()));
        sumDto.setSwaps(FloatFormat.formatFloat(sumDto.getSwaps()));
        sumDto.setStorage(FloatFormat.formatFloat(sumDto.getStorage()));
        sumDto.setProfit(FloatFormat.formatFloat(sumDto.getProfit()));

        // The count is the number of distinct symbols, not raw rows, so paging works over the
        // grouped list.
        Integer count = allDto.size();
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        // 排序
        Collections.sort(allDto, (o1, o2) -> o1.getVolume().compareTo(o2.getVolume()));

        // The preceding sort is ascending by volume, so the first page holds the lowest-volume
        // symbols.
        Integer fromIndex = entity.getPage().getOffset();
        // An offset past the end returns an empty 200 result, which also drops the totals and page
        // info.
        if (fromIndex >= allDto.size()) {
            return new BaseReportResultDto<>(200, "");
        }
        // Clamps the page end to the list size. For example, with 25 symbols, offset 20 and row
        // 10, the sum 30 exceeds 25, so the page ends at 25 and holds 5 items.
        Integer toIndex = fromIndex + entity.getPage().getRow() > allDto.size() ? allDto.size() : fromIndex + entity.getPage().getRow();
        // `subList` is a view over `allDto`, so the formatting below changes the shared DTO
        // objects themselves.
        List<TradeSymbolDto> dtos = allDto.subList(fromIndex, toIndex);
        // Rounding is applied only to the rows on the returned page.
        dtos.stream().forEach(dto -> {
            dto.setVolume(FloatFormat.formatFloat(dto.getVolume()));
            dto.setProfit(FloatFormat.formatFloat(dto.getProfit()));
            dto.setStorage(FloatFormat.formatFloat(dto.getStorage()));
            dto.setSwaps(FloatFormat.formatFloat(dto.getSwaps()));
        });
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradeSymbolDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        TradeSymbolListEntity listEntity = (TradeSymbolListEntity) entity;
        List<TradeSymbolView> views = tradeDao.getTradeSymbolAllList(listEntity);
        if (CollectionUtils.isEmpty(views)) {
            return new BaseReportResultDto<>(200, "");
        }
        List<TradeSymbolDto> allDto = Lists.newArrayList();
        Map<String, TradeSymbolDto> dtoMap = Maps.newHashMap();
        // Uses the same symbol grouping as `getList`, seeding on the first row and adding on later
        // ones.
        views.forEach(item -> {
            TradeSymbolDto dto = null;
            if ((dto = dtoMap.get(item.getSymbol())) == null) {
                dto = new TradeSymbolDto();
                dto.setSymbol(item.getSymbol());
                dto.setVolume(item.getVolume());
                dto.setSwaps(item.getSwaps());
                dto.setStorage(item.getStorage());
                dto.setProfit(item.getProfit());
                dtoMap.put(item.getSymbol(), dto);
                return;
            }
            dto.setVolume(dto.getVolume() + item.getVolume());
            dto.setSwaps(dto.getSwaps() + item.getSwaps());
            dto.setStorage(dto.getStorage() + item.getStorage());
            dto.setProfit(dto.getProfit() + item.getProfit());
        });
        // Export values stay unrounded and unsorted, in HashMap order, and the full list is
        // returned without paging.
        dtoMap.forEach((key,val) -> {
            allDto.add(val);
        });
        return BaseResultDto.success(allDto);
    }
}

/*
 * Builds a paged commission and rebate summary report by loading every matching row with one DAO
 * query, totaling the whole result in memory, and then cutting out the requested page with
 * subList. The export path runs the same query with no paging or totals. Both paths turn each view
 * into a TradeCommissionDto through fromViewToDto, so the page and the export share one field
 * mapping.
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
import com.crm.rely.backend.core.pojo.view.DailyVolumeView;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("tradeCommissionConcludeService")
public class TradeCommissionConcludeServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;

    @Autowired
    private LocaleMessage localeMessage;

    @Override
    public BaseReportResultDto<List<TradeCommissionDto>, TradeCommissionSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        // All rows come back at once and paging happens here, not in the query, so the count and
        // totals cover the full result set.
        List<DailyVolumeView> views = tradeDao.getTradeCommissionConclude(entity);
        if(CollectionUtils.isEmpty(views)) {
            return new BaseReportResultDto<>(200, "");
        }
        Integer count = views.size();
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        TradeCommissionSumDto sumDto = new TradeCommissionSumDto();
        // Totals start at zero and add every row, not just the page, so the totals are the same
        // whichever page is shown.
        sumDto.setCommissionAmount(Float.valueOf(0));
        sumDto.setRebateAmount(Float.valueOf(0));
        sumDto.setVolume(Float.valueOf(0));
        for(DailyVolumeView view : views) {
            sumDto.setCommissionAmount(sumDto.getCommissionAmount() + view.getCommissionAmount());
            sumDto.setRebateAmount(sumDto.getRebateAmount() + view.getRebateAmount());
            sumDto.setVolume(sumDto.getVolume() + view.getVolume());
        }
        List<TradeCommissionDto> dtos = Lists.newArrayList();
        Integer fromIndex = entity.getPage().getOffset();
        // An offset at or past the end gives the same empty 200 result as having no data, and the
        // totals and page info computed above are dropped.
        if(fromIndex >= views.size()) {
            return new BaseReportResultDto<>(200, "");
        }
        // toIndex is capped at the list size: with offset 20, row 10 and 25 rows it becomes 25, so
        // rows 20 to 24 are returned.
        Integer toIndex = fromIndex + entity.getPage().getRow() > views.size() ? views.size() : fromIndex + entity.getPage().getRow();
        for(DailyVolumeView view : views.subList(fromIndex, toIndex)) {
            dtos.add(fromViewToDto(view));
        }
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradeCommissionDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        List<DailyVolumeView> views = tradeDao.getTradeCommissionConclude(entity);
        List<TradeCommissionDto> dtos = Lists.newArrayList();
        for(DailyVolumeView view : views) {
            dtos.add(fromViewToDto(view));
        }
        return BaseResultDto.success(dtos);
    }

    /**
     * Copies only the identifiers, volume, rebate and commission, and leaves the other DTO fields
     * unset.
     */
    private TradeCommissionDto fromViewToDto(DailyVolumeView view) {
        TradeCommissionDto dto = new TradeCommissionDto();
        dto.setIbNo(view.getIbNo());
        dto.setCId(view.getCId());
        dto.setPIbNo(view.getPIbNo());
        dto.setVolume(view.getVolume());
        dto.setRebateAmount(view.getRebateAmount());
        dto.setCommissionAmount(view.getCommissionAmount());
        return dto;
    }
}

/*
 * Serves the rebate query report with counting, paging and totals pushed to the database: a count
 * query decides whether there is anything to show, and then a list query and a separate sum query
 * run. Each of the three steps picks an IB-scoped or a general DAO method from entity.isFromIb(),
 * so one request always stays on one side. transferFromView converts the rows and adds localized
 * names for the group and symbol types.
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
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 返佣查询服务类
 *
 */
@Service("tradeCommissionService")
public class TradeCommissionServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;

    @Autowired
    private LocaleMessage localeMessage;

    @Override
    public BaseReportResultDto<List<TradeCommissionDto>, TradeCommissionSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        Integer count;

        if(entity.isFromIb()) {
            count = tradeDao.getIbTradeCommissionCount(entity);
        } else {
            count = tradeDao.getTradeCommissionCount(entity);
        }

        // A null or zero count ends the call early with an empty 200 result, so the list and sum
        // queries are skipped.
        if(null == count || 0 == count) {
            return new BaseReportResultDto<>(200, "");
        }

        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        List<DailyVolumeView> views;

        if(entity.isFromIb()) {
            // The list query gets the same entity as the count, so its page settings decide which
            // rows come back.
            views = tradeDao.getIbTradeCommissionList(entity);
        } else {
            views = tradeDao.getTradeCommissionList(entity);
        }

        List<TradeCommissionDto> dtos = Lists.newArrayList();

        for(DailyVolumeView view : views) {
            dtos.add(transferFromView(view));
        }

        DailyVolumeView sumView;

        if(entity.isFromIb()) {
            sumView = tradeDao.getIbTradeCommissionSum(entity);
        } else {
            sumView = tradeDao.getTradeCommissionSum(entity);
        }

        // Totals come from the sum query over the whole filter, not from the rows on this page.
        TradeCommissionSumDto sumDto = new TradeCommissionSumDto();
        sumDto.setVolume(sumView.getVolume());
        sumDto.setRebateAmount(sumView.getRebateAmount());
        sumDto.setCommissionAmount(sumView.getCommissionAmount());

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    private TradeCommissionDto transferFromView(DailyVolumeView view) {
        TradeCommissionDto dto = new TradeCommissionDto();
        // Copies every property with a matching name first, then fills the two name fields that
        // the view holds only as type codes.
        BeanUtils.copyProperties(view, dto);
        // TranslateUtil maps the type code to a message key, and localeMessage resolves that key
        // for the current locale.
        dto.setGroupTypeName(localeMessage.getMessage(TranslateUtil.groupTypeToName(view.getGroupType())));
        dto.setSymbolTypeName(localeMessage.getMessage(TranslateUtil.symbolTypeToName(view.getSymbolType())));
        return dto;
    }

    @Override
    public BaseResultDto<List<TradeCommissionDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        // Export builds the same DTOs from the general list query, with no count and no totals.
        List<DailyVolumeView> views = tradeDao.getTradeCommissionList(entity);
        List<TradeCommissionDto> dtos = Lists.newArrayList();
        for(DailyVolumeView view : views) {
            dtos.add(transferFromView(view));
        }
        return BaseResultDto.success(dtos);
    }
}

/*
 * Serves the trade history report from one table set: a count query decides whether anything is
 * returned, then rows, page info and a totals row are fetched with the same request entity. Rows
 * and totals get the same sign handling: commission is stored negative, added as is into total
 * profit, then flipped for display. The export path skips the count and the totals and only
 * converts rows.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistorySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeHistoryListEntity;
import com.crm.rely.backend.core.pojo.view.TradeHistoryView;
import com.crm.rely.backend.util.CmdUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeHistoryService")
public class TradeHistoryServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;

    @Override
    public BaseReportResultDto<List<TradeHistoryDto>, TradeHistorySumDto> getList(BaseIbReportListEntity entity) throws Exception {
        TradeHistoryListEntity listEntity = (TradeHistoryListEntity) entity;
        Integer count = tradeDao.getTradeHistoryCount(listEntity);

        // 判断总数为空或者为0时，直接返回
        if (null == count || count == 0) {
            // A null or zero count returns status 200 with an empty message and no rows, totals or
            // page, so the list and sum queries never run for an empty result.
            return new BaseReportResultDto<>(200, "");
        }

        // 获取分页信息
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        // 获取数据
        List<TradeHistoryView> views = tradeDao.getTradeHistoryList(listEntity);
        List<TradeHistoryDto> dtos = Lists.newArrayList();
        for (TradeHistoryView view : views) {
            dtos.add(transferFromView(view));
        }

        // 查询合计
        TradeHistoryView sumView = tradeDao.getTradeHistorySum(listEntity);
        TradeHistorySumDto sumDto = new TradeHistorySumDto();
        BeanUtils.copyProperties(sumView, sumDto);

        // 格式化金额
        sumDto.setTotalProfit(FloatFormat.formatFloat(sumView.getProfit() + sumView.getCommission() + sumView.getStorage()));
        sumDto.setCommission(FloatFormat.formatFloat(-1 * sumView.getCommission()));

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradeHistoryDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        // Rows come straight from the list query with no count check, so no matching rows gives a
        // successful empty list.
        List<TradeHistoryView> views = tradeDao.getTradeHistoryList((TradeHistoryListEntity) entity);
        List<TradeHistoryDto> dtos = Lists.newArrayList();
        for (TradeHistoryView view : views) {
            dtos.add(transferFromView(view));
        }
        return BaseResultDto.success(dtos);
    }

    /**
     * view 转 dto
     */
    private TradeHistoryDto transferFromView(TradeHistoryView view) {
        TradeHistoryDto dto = new TradeHistoryDto();
        // The copy fills every same-named property first; the lines below then set cmdName,
        // totalProfit, ibNo and commission over it.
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

/*
 * Serves the pending-order history report: a count query gates the request, then rows, page info
 * and a totals row are fetched with the same entity, and each row is mapped to a display dto.
 * Totals are copied as the query returns them, with no rounding or sign change. Rows only get an
 * operation name and a placeholder for a missing introducer. Export converts the full list result
 * without a count or totals.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePendingHistoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePendingHistorySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePendingHistoryListEntity;
import com.crm.rely.backend.core.pojo.view.TradePendingHistoryView;
import com.crm.rely.backend.util.CmdUtil;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradePendingHistoryService")
public class TradePendingHistoryServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;

    @Override
    public BaseReportResultDto<List<TradePendingHistoryDto>, TradePendingHistorySumDto> getList(BaseIbReportListEntity entity) throws Exception {
        TradePendingHistoryListEntity listEntity = (TradePendingHistoryListEntity) entity;
        Integer count = tradeDao.getTradePendingHistoryCount(listEntity);

        // 判断总数为空或者为0时，直接返回
        if (null == count || count == 0) {
            // A null or zero count ends here with status 200, an empty message and no rows, totals
            // or page, so the list and sum queries never run.
            return new BaseReportResultDto<>(200, "");
        }

        // 获取分页信息
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        // 获取数据
        List<TradePendingHistoryView> views = tradeDao.getTradePendingHistoryList(listEntity);
        List<TradePendingHistoryDto> dtos = Lists.newArrayList();
        for (TradePendingHistoryView view : views) {
            dtos.add(transferFromView(view));
        }

        // 查询合计
        TradePendingHistoryView sumView = tradeDao.getTradePendingHistorySum(listEntity);
        TradePendingHistorySumDto sumDto = new TradePendingHistorySumDto();
        // Properties are copied by matching name, so a sum dto field the view lacks keeps whatever
        // the new dto holds.
        BeanUtils.copyProperties(sumView, sumDto);

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradePendingHistoryDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        TradePendingHistoryListEntity listEntity = (TradePendingHistoryListEntity) entity;
        // Export reads the whole list result with no count, so an empty result gives a successful
        // empty list.
        List<TradePendingHistoryView> views = tradeDao.getTradePendingHistoryList(listEntity);
        List<TradePendingHistoryDto> dtos = Lists.newArrayList();
        for (TradePendingHistoryView view : views) {
            dtos.add(transferFromView(view));
        }
        return BaseResultDto.success(dtos);
    }

    /**
     * view 转 dto
     */
    private TradePendingHistoryDto transferFromView(TradePendingHistoryView view) {
        TradePendingHistoryDto dto = new TradePendingHistoryDto();
        // The copy comes first; then cmdName is set from the view's cmd and a null ibNo becomes
        // "-", while all other fields keep their copied values.
        BeanUtils.copyProperties(view, dto);
        // 操作
        dto.setCmdName(CmdUtil.translateCmd(view.getCmd()));
        // 介绍人没有， 赋为 -
        dto.setIbNo(dto.getIbNo() == null ? "-" : dto.getIbNo());
        return dto;
    }
}

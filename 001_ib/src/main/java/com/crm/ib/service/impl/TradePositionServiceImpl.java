/*
 * Serves the open position report: a count query gates the request, then page info, the row list
 * and a totals row are fetched with the same entity. Each row is copied into a dto, given an
 * operation name from its cmd code and a "-" when there is no introducer. Totals are copied as
 * returned, with no rounding or sign change. Export runs only the list query and the same row
 * conversion.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePositionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePositionSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePositionListEntity;
import com.crm.rely.backend.core.pojo.view.TradePositionView;
import com.crm.rely.backend.util.CmdUtil;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradePositionService")
public class TradePositionServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;

    @Override
    public BaseReportResultDto<List<TradePositionDto>, TradePositionSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        TradePositionListEntity listEntity = (TradePositionListEntity) entity;
        Integer count = tradeDao.getTradePositionCount(listEntity);

        // 判断总数为空或者为0时，直接返回
        if (null == count || count == 0) {
            // A null or zero count returns status 200 with an empty message and no rows, totals or
            // page, so the list and sum queries never run.
            return new BaseReportResultDto<>(200, "");
        }

        // 获取分页信息
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        // 获取数据
        List<TradePositionView> views = tradeDao.getTradePositionList(listEntity);
        List<TradePositionDto> dtos = Lists.newArrayList();
        for (TradePositionView view : views) {
            dtos.add(transferFromView(view));
        }

        // 查询合计
        TradePositionView sumView = tradeDao.getTradePositionSum(listEntity);
        TradePositionSumDto sumDto = new TradePositionSumDto();
        // Sum fields are copied by matching name, so any dto field with no match in the view keeps
        // the new dto's own value.
        BeanUtils.copyProperties(sumView, sumDto);

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradePositionDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        TradePositionListEntity listEntity = (TradePositionListEntity) entity;
        // Export skips the count, so no positions gives a successful empty list.
        List<TradePositionView> views = tradeDao.getTradePositionList(listEntity);
        List<TradePositionDto> dtos = Lists.newArrayList();
        for (TradePositionView view : views) {
            dtos.add(transferFromView(view));
        }
        return BaseResultDto.success(dtos);
    }

    /**
     * view 转 dto
     */
    private TradePositionDto transferFromView(TradePositionView view) {
        TradePositionDto dto = new TradePositionDto();
        // The copy comes first; cmdName and ibNo are then set over it, and all other values stay
        // as stored.
        BeanUtils.copyProperties(view, dto);
        // 操作
        dto.setCmdName(CmdUtil.translateCmd(view.getCmd()));
        // 介绍人没有， 赋为 -
        dto.setIbNo(dto.getIbNo() == null ? "-" : dto.getIbNo());
        return dto;
    }
}

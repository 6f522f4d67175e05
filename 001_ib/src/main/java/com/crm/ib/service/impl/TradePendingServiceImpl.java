/*
 * Serves the current pending-order report with the same flow as the other trade reports: count,
 * early exit when there is nothing, page info, row list, then a totals row copied straight into
 * the sum dto. Rows are converted by copying matching properties, naming the operation from its
 * cmd code and showing "-" when there is no introducer. Export reuses the list query and the same
 * conversion, with no count or totals.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePendingDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePendingSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePendingListEntity;
import com.crm.rely.backend.core.pojo.view.TradePendingView;
import com.crm.rely.backend.util.CmdUtil;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradePendingService")
public class TradePendingServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;

    @Override
    public BaseReportResultDto<List<TradePendingDto>, TradePendingSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        TradePendingListEntity listEntity = (TradePendingListEntity) entity;
        Integer count = tradeDao.getTradePendingCount(listEntity);

        // 判断总数为空或者为0时，直接返回
        if (null == count || count == 0) {
            // A null or zero count returns status 200 with an empty message and skips the list and
            // sum queries.
            return new BaseReportResultDto<>(200, "");
        }

        // 获取分页信息
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        // 获取数据
        List<TradePendingView> views = tradeDao.getTradePendingList(listEntity);
        List<TradePendingDto> dtos = Lists.newArrayList();
        for (TradePendingView view : views) {
            dtos.add(transferFromView(view));
        }

        // 查询合计
        TradePendingView sumView = tradeDao.getTradePendingSum(listEntity);
        TradePendingSumDto sumDto = new TradePendingSumDto();
        // Totals are passed on as the query returns them, copied by property name with no
        // formatting.
        BeanUtils.copyProperties(sumView, sumDto);

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradePendingDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        TradePendingListEntity listEntity = (TradePendingListEntity) entity;
        // No count check here, so no rows gives a successful empty list rather than the
        // empty-result response.
        List<TradePendingView> views = tradeDao.getTradePendingList(listEntity);
        List<TradePendingDto> dtos = Lists.newArrayList();
        for (TradePendingView view : views) {
            dtos.add(transferFromView(view));
        }
        return BaseResultDto.success(dtos);
    }

    /**
     * view 转 dto
     */
    private TradePendingDto transferFromView(TradePendingView view) {
        TradePendingDto dto = new TradePendingDto();
        // Only cmdName and ibNo are set after the copy; the other fields are shown as stored.
        BeanUtils.copyProperties(view, dto);
        // 操作
        dto.setCmdName(CmdUtil.translateCmd(view.getCmd()));
        // 介绍人没有， 赋为 -
        dto.setIbNo(dto.getIbNo() == null ? "-" : dto.getIbNo());
        return dto;
    }
}

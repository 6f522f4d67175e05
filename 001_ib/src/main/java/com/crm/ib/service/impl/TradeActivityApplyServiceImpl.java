/*
 * Builds the trade activity report from TradeActivityDao for a screen view and for export. getList
 * counts first, returns early when nothing matches, then loads the page rows and a separate sum
 * row. getExportList loads the rows without a count and adds the sum row as the last entry. Both
 * turn views into DTOs through transferFromView.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeActivityDao;
import com.crm.ib.service.TradeActivityService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivitySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.TradeActivityView;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @ClassName TradeActivityApplyServiceImpl
 * @Description 代理与客户交易赛事activity报表数据实现类
 */
@Service(value = "tradeActivityApplyService")
public class TradeActivityApplyServiceImpl implements TradeActivityService {

    @Autowired
    private TradeActivityDao tradeActivityDao;



    @Override
    public BaseReportResultDto<List<TradeActivityDto>, TradeActivitySumDto> getList(BaseIbReportListEntity entity) throws Exception {
        Integer count = tradeActivityDao.getTradeActivityApplyCount(entity);
        // A null or zero count returns code 200 with an empty message and no rows, pager or sum,
        // and no further queries are run.
        if (count == null || count == 0) {
            return new BaseReportResultDto<>(200, "");
        }
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        List<TradeActivityView> accountList = tradeActivityDao.getTradeActivityApplyList(entity);
        List<TradeActivityDto> accountDto = Lists.newArrayList();
        for (TradeActivityView view : accountList) {
            accountDto.add(transferFromView(view));
        }

        // The sum comes from its own query over the same filter and goes into a separate sum DTO,
        // not into the row list.
        TradeActivityView sum = tradeActivityDao.getTradeActivityApplySum(entity);
        TradeActivitySumDto sumDto = new TradeActivitySumDto();
        BeanUtils.copyProperties(sum, sumDto);

        return new BaseReportResultDto<>(accountDto,sumDto, pageDto);
    }

    /**
     * Builds the export list, where the last element is always the sum row converted like any
     * other row.
     */
    @Override
    public BaseResultDto<List<TradeActivityDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        List<TradeActivityView> dataList = tradeActivityDao.getTradeActivityApplyList(entity);
        List<TradeActivityDto> dataDtoList = Lists.newArrayList();
        for (TradeActivityView commission : dataList) {
            dataDtoList.add(transferFromView(commission));
        }
        TradeActivityView sum = tradeActivityDao.getTradeActivityApplySum(entity);
        dataDtoList.add(transferFromView(sum));

        return BaseResultDto.success(dataDtoList);
    }

    private TradeActivityDto transferFromView(TradeActivityView view) {
        TradeActivityDto dto = new TradeActivityDto();
        BeanUtils.copyProperties(view,dto);

        // A null ibNo is shown as "-", which also applies to the appended sum row if its ibNo is
        // null.
        dto.setIbNo(dto.getIbNo() == null ? "-" : dto.getIbNo());
        return dto;
    }

}

/*
 * Builds the custom position report: it counts matching rows, returns an empty 200 result when the
 * count is null or zero, and otherwise builds page info, maps each row view to a dto and adds a
 * totals row. The export path runs the same list query and mapping but skips the count, page info
 * and totals. Both paths share one mapping step, which copies like-named properties, turns the cmd
 * value into a name and puts "-" in place of a missing ib number.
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
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradePositionCustomService")
public class TradePositionCustomServiceImpl implements TradeService {

    /**
     * Data access for the count, list and sum queries used by both report paths.
     */
    @Autowired
    private TradeDao tradeDao;

    /**
     * 获取持仓报表
     */
    @Override
    public BaseReportResultDto<List<TradePositionDto>, TradePositionSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        // The caller must pass a TradePositionListEntity; any other subtype fails this cast with a
        // ClassCastException before any query runs.
        TradePositionListEntity listEntity = (TradePositionListEntity) entity;
        Integer count = tradeDao.getTradePositionCustomCount(listEntity);
        // A null count is treated like zero, so an empty result goes back without running the list
        // or sum queries.
        if (Objects.isNull(count) || count == 0) {
            return new BaseReportResultDto<>(200, "");
        }
        // Page info is built from the requested page and the total count taken above.
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        List<TradePositionView> tempViewList = tradeDao.getTradePositionCustomList(listEntity);
        List<TradePositionDto> dtoList = Lists.newArrayList();
        for (TradePositionView tempView : tempViewList) {
            dtoList.add(this.transferFromView(tempView));
        }
        /*报表汇总数据*/
        TradePositionView sumView = tradeDao.getTradePositionCustomSum(listEntity);
        TradePositionSumDto sumDto = new TradePositionSumDto();
        // The totals come back as the same view type as the rows, and only the properties whose
        // names match are copied into the sum dto.
        BeanUtils.copyProperties(sumView, sumDto);
        return new BaseReportResultDto<>(dtoList, sumDto, pageDto);
    }

    /**
     * 导出持仓报表
     */
    @Override
    public BaseResultDto<List<TradePositionDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        TradePositionListEntity listEntity = (TradePositionListEntity) entity;
        // The list query runs with the same entity as the report path, with no count or page step
        // first.
        List<TradePositionView> tempViewList = tradeDao.getTradePositionCustomList(listEntity);
        List<TradePositionDto> dtoList = Lists.newArrayList();
        for (TradePositionView tempView : tempViewList) {
            dtoList.add(this.transferFromView(tempView));
        }
        return BaseResultDto.success(dtoList);
    }

    /*转换view为BaseDto*/
    private TradePositionDto transferFromView(TradePositionView view) {
        TradePositionDto baseDto = new TradePositionDto();
        BeanUtils.copyProperties(view, baseDto);
        baseDto.setCmdName(CmdUtil.translateCmd(view.getCmd()));
        // The copy leaves ibNo null when the view has none, so it is replaced with "-" for
        // display.
        baseDto.setIbNo(Objects.isNull(baseDto.getIbNo()) ? "-" : baseDto.getIbNo());
        return baseDto;
    }

}

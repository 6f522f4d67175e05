/*
 * Serves the hedging report as a count query followed by a page query, with no totals. A zero or
 * null count returns early; otherwise the page rows are loaded with the same entity and converted,
 * and the command code is translated to a readable name.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHedgingDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.TradeHedgingView;
import com.crm.rely.backend.util.CmdUtil;
import com.crm.rely.backend.util.FormatPage;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeHedgingService")
public class TradeHedgingServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;


    @Override
    public BaseReportResultDto<List<TradeHedgingDto>, Object> getList(BaseIbReportListEntity entity) throws Exception {

        Integer count = tradeDao.countHedging(entity);
        // Stops before the list query when there is nothing to page.
        if(null == count || 0 == count) {
            return new BaseReportResultDto<>(200, "");
        }

        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        // The list query uses the same entity as the count, so its page settings select the rows.
        List<TradeHedgingView> views = tradeDao.listHedging(entity);

        List<TradeHedgingDto> dtos = Lists.newArrayList();

        for(TradeHedgingView view : views) {
            dtos.add(convertToDto(view));
        }

        // The sum slot is null because this report has no totals.
        return new BaseReportResultDto<>(dtos, null, pageDto);
    }

    @Override
    public <T, P extends BaseIbReportListEntity> BaseResultDto<List<T>> getExportList(P entity) throws Exception {
        return null;
    }

    private TradeHedgingDto convertToDto(TradeHedgingView view) {
        TradeHedgingDto dto = new TradeHedgingDto();
        BeanUtils.copyProperties(view, dto);
        // Copies properties with matching names, then fills cmdName from the cmd value through
        // CmdUtil.translateCmd.
        dto.setCmdName(CmdUtil.translateCmd(view.getCmd()));
        return dto;
    }
}

/*
 * Serves the deposit and withdrawal report with counting, paging and totals done by three DAO
 * queries that all take the same request entity. getList counts first and stops on zero, then
 * loads the page rows through findList and copies the sum row onto a sum DTO. Export clears the
 * page and reuses findList, so both paths share one list query and one row mapping.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeDwDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeDwSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.TradeDwView;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.NameUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeDwServiceV2")
public class TradeDwServiceImplV2 implements TradeService {
    private final Logger logger = LoggerFactory.getLogger(TradeDwServiceImplV2.class);

    @Autowired
    private TradeDao tradedao;

    @Override
    public BaseReportResultDto<List<TradeDwDto>, TradeDwSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        Integer count = tradedao.countDwPage(entity);
        // A null or zero count returns an empty 200 result before the list and sum queries run.
        if(count == null || count == 0){return new BaseReportResultDto<>(200, "");}

        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        List<TradeDwDto> dtos = findList(entity);

        TradeDwView sumView = tradedao.sumDwPage(entity);
        TradeDwSumDto sumDto = TradeDwSumDto.getInstance();
        // Only properties with matching names are copied from the sum view; the others keep the
        // values set by getInstance.
        BeanUtils.copyProperties(sumView, sumDto);
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);

    }

    @Override
    public BaseResultDto<List<TradeDwDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        // Clearing the page changes the caller's entity, so the entity has no page after export
        // returns.
        entity.setPage(null);
        List<TradeDwDto> dtos = findList(entity);
        return BaseResultDto.success(dtos);
    }

    private List<TradeDwDto> findList(BaseIbReportListEntity entity) throws Exception {
        List<TradeDwView> views = tradedao.listDwPage(entity);
        List<TradeDwDto> dtos = Lists.newArrayList();
        for(TradeDwView view : views) {
            dtos.add(viewToDto(view));
        }
        return dtos;
    }

    private TradeDwDto viewToDto(TradeDwView dwView) throws Exception {
        TradeDwDto dwDto = new TradeDwDto();
        BeanUtils.copyProperties(dwView, dwDto);
        dwDto.setName(NameUtil.getName(dwView.getCountry(), dwView.getFirstName(), dwView.getMiddleName(), dwView.getLastName()));
        return dwDto;
    }
}

/*
 * Serves the stock sales commission report from TradeDao without monthly sharding. getList asks
 * for a row count and returns an empty result when it is null or zero. Otherwise it loads the
 * listed rows and a separate sum row for totals. getExportList loads the same list without page
 * info or totals. Both convert rows through viewToDto.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSalesStockCommissionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSalesStockCommissionSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeSalesStockCommissionEntity;
import com.crm.rely.backend.core.pojo.view.TradeSalesStockCommissionView;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeSalesStockCommissionService")
public class TradeSalesStockCommissionServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;

    @Autowired
    private LocaleMessage localeMessage;

    @Override
    public BaseReportResultDto<List<TradeSalesStockCommissionDto>, TradeSalesStockCommissionSumDto> getList(BaseIbReportListEntity listEntity) throws Exception {

        TradeSalesStockCommissionEntity entity = (TradeSalesStockCommissionEntity) listEntity;

        // Counting first lets an empty report return early without running the list and sum
        // queries.
        Integer count = tradeDao.countTradeSalesStockCommission(entity);
        if(count == null || count == 0) {

            return new BaseReportResultDto<>(200, "");
        }

        // No in-memory slicing happens here; the list query gets the same entity as the count,
        // including its page.
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        List<TradeSalesStockCommissionView> views = tradeDao.listTradeSalesStockCommission(entity);
        List<TradeSalesStockCommissionDto> dtos = Lists.newArrayList();
        for (TradeSalesStockCommissionView view: views)
            dtos.add(viewToDto(view));

        // Totals come from a separate sum query on the same entity, so they are not limited to the
        // rows listed.
        TradeSalesStockCommissionView sumView = tradeDao.sumTradeSalesStockCommission(entity);
        TradeSalesStockCommissionSumDto sumDto = new TradeSalesStockCommissionSumDto();
        sumDto.setVolume(FloatFormat.formatFloat(sumView.getVolume()));
        sumDto.setCommission(FloatFormat.formatFloat(sumView.getCommission()));

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradeSalesStockCommissionDto>> getExportList(BaseIbReportListEntity listEntity) throws Exception {

        TradeSalesStockCommissionEntity entity = (TradeSalesStockCommissionEntity) listEntity;
        List<TradeSalesStockCommissionView> views = tradeDao.listTradeSalesStockCommission(entity);
        List<TradeSalesStockCommissionDto> dtos = Lists.newArrayList();
        for (TradeSalesStockCommissionView view: views)
            dtos.add(viewToDto(view));

        return BaseResultDto.success(dtos);
    }

    /**
     * Properties are copied first, then volume and commission are overwritten with rounded values,
     * and symbolType is mapped to a message key translated through LocaleMessage.
     */
    private TradeSalesStockCommissionDto viewToDto(TradeSalesStockCommissionView view) throws Exception {

        TradeSalesStockCommissionDto dto = new TradeSalesStockCommissionDto();
        BeanUtils.copyProperties(view, dto);

        dto.setVolume(FloatFormat.formatFloat(view.getVolume()));
        dto.setCommission(FloatFormat.formatFloat(view.getCommission()));
        dto.setSymbolTypeName(localeMessage.getMessage(TranslateUtil.symbolTypeToName(view.getSymbolType())));
        return dto;
    }
}

/*
 * Serves the trading-account report: a paged list with a totals row, and an unpaged export of the
 * same rows. Both paths map each AccountInfoView through transferFromView, so a change there
 * affects the report and the export alike.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeAccountDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeAccountSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.NameUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeAccountService")
public class TradeAccountServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;

    @Autowired
    private LocaleMessage localeMessage;

    /**
     * 获取交易账户管理数据
     */
    @Override
    public BaseReportResultDto<List<TradeAccountDto>, TradeAccountSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        // 统计总数量，分页信息
        Integer count = this.tradeDao.getTradeAccountCount(entity);
        // A null or zero count returns an empty result at once and skips the list and totals
        // queries.
        if (count == null || count == 0) {
            return new BaseReportResultDto<>(200, "");
        }
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        // 获取数据
        List<AccountInfoView> views = this.tradeDao.getTradeAccountList(entity);
        List<TradeAccountDto> dtos = Lists.newArrayList();
        for (AccountInfoView view: views) {
            dtos.add(this.transferFromView(view));
        }
        // 统计列表总计行数据
        AccountInfoView sumView = this.tradeDao.getTradeAccountSum(entity);
        TradeAccountSumDto sumDto = new TradeAccountSumDto();
        // The totals row reuses AccountInfoView and is copied into the sum DTO by matching
        // property names.
        BeanUtils.copyProperties(sumView, sumDto);
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    /**
     * 导出交易账户数据
     */
    @Override
    public BaseResultDto<List<TradeAccountDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        // 获取数据
        List<AccountInfoView> views = this.tradeDao.getTradeAccountList(entity);
        List<TradeAccountDto> dtos = Lists.newArrayList();
        for (AccountInfoView view: views) {
            dtos.add(this.transferFromView(view));
        }
        return BaseResultDto.success(dtos);
    }

    /**
     * view -> dto
     */
    private TradeAccountDto transferFromView(AccountInfoView view) {
        TradeAccountDto dto = new TradeAccountDto();
        // 复制数据
        BeanUtils.copyProperties(view, dto);
        // 定义数据
        dto.setLeverage(view.getLeverage() == null ? "" : "1:" + view.getLeverage());
        // NameUtil builds the display name from the country and the first, middle and last names,
        // replacing any name copied from the view.
        dto.setName(NameUtil.getName(view.getCountry(), view.getFirstName(), view.getMiddleName(), view.getLastName()));
        return dto;
    }

}

/*
 * Builds the deposit, withdrawal and credit report from one DAO query. Before anything is counted,
 * totaled or paged, rows whose login belongs to a sales account or a MAM account are removed.
 * Paging is done in memory with subList after the filter, so the page count and the totals reflect
 * only the kept rows. Export runs the same query and filter and returns all kept rows. viewToDto
 * turns rows into DTOs and also builds a display name.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.MamListDao;
import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.dao.repository.SysSalesLoginRepository;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeDwDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeDwSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.table.SysSalesLoginTable;
import com.crm.rely.backend.core.pojo.view.TradeDwView;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.NameUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("tradeDwService")
public class TradeDwServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;

    @Autowired
    private LocaleMessage localeMessage;

    @Autowired
    private SysSalesLoginRepository sysSalesLoginRepository;

    @Autowired
    private MamListDao mamListDao;

    @Override
    public BaseReportResultDto<List<TradeDwDto>, TradeDwSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        // A missing or zero dwType is replaced by 1 before the query runs; export does not apply
        // this default.
        if(entity.getDwType() == null || entity.getDwType() == 0) {
            entity.setDwType(1);
        }
        List<TradeDwView> tradeDwViews = tradeDao.getTradeDwList(entity);

        // This empty check looks at the raw query result, so a result whose rows are all filtered
        // out still goes on with a count of zero.
        if(CollectionUtils.isEmpty(tradeDwViews)) {
            return new BaseReportResultDto<>(200, "");
        }

        List<TradeDwView> views = filter(tradeDwViews);

        Integer count = views.size();

        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        // Totals cover every kept row across all pages and are added onto the instance that
        // getInstance returns.
        TradeDwSumDto sumDto = TradeDwSumDto.getInstance();

        for(TradeDwView view : views) {
            sumDto.setDeposit(view.getDeposit() + sumDto.getDeposit());
            sumDto.setWithdrawal(view.getWithdrawal() + sumDto.getWithdrawal());
            sumDto.setCredit(view.getCredit() + sumDto.getCredit());
        }

        // FloatFormat.formatFloat rounds each total once, after the whole sum is done.
        sumDto.setDeposit(FloatFormat.formatFloat(sumDto.getDeposit()));
        sumDto.setWithdrawal(FloatFormat.formatFloat(sumDto.getWithdrawal()));
        sumDto.setCredit(FloatFormat.formatFloat(sumDto.getCredit()));

        List<TradeDwDto> dtos = Lists.newArrayList();
        Integer fromIndex = entity.getPage().getOffset();
        // An offset at or past the filtered size returns an empty 200 result with no totals or
        // page info.
        if(fromIndex >= views.size()) {
            return new BaseReportResultDto<>(200, "");
        }
        // The end index is capped at the size: offset 10 with row 10 and 14 kept rows gives rows
        // 10 to 13.
        Integer toIndex = fromIndex + entity.getPage().getRow() > views.size() ? views.size() : fromIndex + entity.getPage().getRow();
        for(TradeDwView dwView : views.subList(fromIndex, toIndex)) {
            dtos.add(viewToDto(dwView));
        }

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradeDwDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        List<TradeDwView> tradeDwViews = tradeDao.getTradeDwList(entity);
        List<TradeDwView> views = filter(tradeDwViews);
        List<TradeDwDto> dtos = Lists.newArrayList();
        for(TradeDwView view : views) {
            dtos.add(viewToDto(view));
        }
        return BaseResultDto.success(dtos);
    }

    private List<TradeDwView> filter(List<TradeDwView> tradeDwViews) throws Exception {
        // The exclusion list is rebuilt on every call from all sales logins plus all MAM logins.
        List<SysSalesLoginTable> sysSalesLoginTables = sysSalesLoginRepository.findAll();
        List<Long> excludeLogins = Lists.newArrayList();
        for(SysSalesLoginTable sysSalesLoginTable : sysSalesLoginTables) {
            excludeLogins.add(sysSalesLoginTable.getLogin());
        }
        List<Long> mamLogins = mamListDao.getAllMamLogin();
        if(!CollectionUtils.isEmpty(mamLogins)) {
            excludeLogins.addAll(mamLogins);
        }
        List<TradeDwView> views = Lists.newArrayList();
        for(TradeDwView tradeDwView : tradeDwViews) {
            // A row is dropped when its login equals any excluded login, as checked by
            // List.contains.
            if(excludeLogins.contains(tradeDwView.getLogin())) {
                continue;
            }
            views.add(tradeDwView);
        }
        if(CollectionUtils.isEmpty(views)) {
            return Lists.newArrayList();
        }
        return views;
    }

    private TradeDwDto viewToDto(TradeDwView dwView) throws Exception {
        TradeDwDto dwDto = new TradeDwDto();
        BeanUtils.copyProperties(dwView, dwDto);
        // NameUtil assembles the name from the country and the three name parts; the other fields
        // are copied by matching property names.
        dwDto.setName(NameUtil.getName(dwView.getCountry(), dwView.getFirstName(), dwView.getMiddleName(), dwView.getLastName()));
        return dwDto;
    }
}

/*
 * Builds the agent withdrawal report. It counts the matching rows and returns at once when there
 * are none. Otherwise it fetches the page of views and labels each balance type in the request's
 * language. A total from a separate sum query is attached at the end.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AgentBalanceWithdrawalDao;
import com.crm.ib.service.AgentBalanceWithdrawalService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceWithdrawalDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceWithdrawalSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.AgentBalanceWithdrawalView;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AgentBalanceWithdrawalServiceImpl implements AgentBalanceWithdrawalService {

    @Autowired
    private AgentBalanceWithdrawalDao agentBalanceWithdrawalDao;

    @Autowired
    private LocaleMessage localeMessage;

    @Override
    public BaseReportResultDto<List<AgentBalanceWithdrawalDto>, AgentBalanceWithdrawalSumDto> ibWithdrawalReport(BaseIbReportListEntity entity) throws Exception {
        Integer count = agentBalanceWithdrawalDao.countList(entity);
        // A null or zero count returns status 200 with an empty message and no pager at all,
        // unlike the other reports, which return a pager even when empty.
        if (count == null || count == 0)
            return new BaseReportResultDto<>(200, "");

        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        List<AgentBalanceWithdrawalView> views = agentBalanceWithdrawalDao.getList(entity);
        List<AgentBalanceWithdrawalDto> dtos = Lists.newArrayList();
        views.forEach(view -> {
            AgentBalanceWithdrawalDto dto = new AgentBalanceWithdrawalDto();
            BeanUtils.copyProperties(view, dto);
            // The type code is mapped by `agentBalanceWithdrawalTypeToName` and localized with
            // `entity.getLang()`.
            dto.setBalanceTypeName(localeMessage.getMessage(TranslateUtil.agentBalanceWithdrawalTypeToName(dto.getBalanceType()), entity.getLang()));
            dtos.add(dto);
        });

        // `sumView` is used without a null check, which assumes `sumList` returns a row whenever
        // the count is positive.
        AgentBalanceWithdrawalView sumView = agentBalanceWithdrawalDao.sumList(entity);
        AgentBalanceWithdrawalSumDto sumDto = new AgentBalanceWithdrawalSumDto();
        sumDto.setAmount(sumView.getAmount());
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }
}

/*
 * Serves a paged search and an unpaged export of account trading activity rows from one DAO.
 * getList asks the DAO for a match count first, builds page metadata from the request's page and
 * that count, and fetches rows only when the count is positive. export fetches rows at once, with
 * no count. Both paths turn each view row into a DTO through viewToDto, which copies matching
 * properties and then composes a display name.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AccountTradingActivityDao;
import com.crm.ib.service.AccountTradingActivityService;
import com.crm.rely.backend.core.dto.account.trading.AccountTradingActivityDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.entity.account.trading.AccountTradingActivityListEntity;
import com.crm.rely.backend.core.pojo.view.AccountTradingActivityView;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.NameUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @ClassName : AccountTradingActivityServiceImpl
 * @Description : 账户交易活跃度服务实现
 */
@Service
public class AccountTradingActivityServiceImpl implements AccountTradingActivityService {

    /**
     * Supplies both countList and getList; the same search entity is passed to each, so the count
     * and the rows follow the same filter.
     */
    @Autowired
    private AccountTradingActivityDao accountTradingActivityDao;

    /**
     * 获取列表
     * @param entity 搜索条件
     * @return 结果
     * @throws Exception 异常
     */
    @Override
    public BaseResultWithPagerDto<List<AccountTradingActivityDto>> getList(AccountTradingActivityListEntity entity) throws Exception {
        Integer count = accountTradingActivityDao.countList(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        // With no matches the result holds page metadata but no data list, and the row query is
        // skipped.
        if (count <= 0) {
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }
        List<AccountTradingActivityView> views = accountTradingActivityDao.getList(entity);
        List<AccountTradingActivityDto> dtos = Lists.newArrayList();
        for (AccountTradingActivityView view : views) {
            dtos.add(viewToDto(view));
        }
        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    /**
     * 导出
     * @param entity 导出条件
     * @return 结果
     * @throws Exception 异常
     */
    @Override
    public BaseResultDto<List<AccountTradingActivityDto>> export(AccountTradingActivityListEntity entity) throws Exception {
        // No count or paging step here, so every row the DAO returns for the entity is converted.
        List<AccountTradingActivityView> views = accountTradingActivityDao.getList(entity);
        List<AccountTradingActivityDto> dtos = Lists.newArrayList();
        for (AccountTradingActivityView view : views) {
            dtos.add(viewToDto(view));
        }
        return BaseResultDto.success(dtos);
    }

    private AccountTradingActivityDto viewToDto(AccountTradingActivityView view) throws Exception {
        AccountTradingActivityDto dto = new AccountTradingActivityDto();
        // Properties are copied by name first and the name is set afterwards, so the composed name
        // overrides whatever the copy put there.
        BeanUtils.copyProperties(view, dto);
        dto.setName(NameUtil.getName(view.getCountry(), view.getFirstName(), view.getMiddle(), view.getLastName()));
        return dto;
    }
}

/*
 * Serves PAMM data: a paged list of PAMM records and the account figures of one PAMM's
 * sub-accounts. getList takes a count first, builds the pager from it, and only then loads the
 * rows, which convertViewToDto turns into DTOs with a sub-account count and a formatted percent.
 * getSubsInfo checks that the caller's stamp covers the PAMM's owning user before it looks up
 * balances for the comma-separated sub logins.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.MamListDao;
import com.crm.ib.dao.repository.MamListRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.AccountInfoService;
import com.crm.ib.service.PammInfoService;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoDto;
import com.crm.rely.backend.core.dto.pamm.PammInfoDto;
import com.crm.rely.backend.core.entity.pamm.PammInfoListEntity;
import com.crm.rely.backend.core.pojo.table.MamListTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.PammInfoView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.base.Splitter;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * @ClassName PammInfoServiceImpl
 * @Description 交易管理实现类
 */
@Service
public class PammInfoServiceImpl implements PammInfoService {

    @Autowired
    private MamListDao mamListDao ;

    @Autowired
    private UserInfoRepository userInfoRepository;

    @Autowired
    private MamListRepository mamListRepository;

    @Autowired
    private AccountInfoService accountInfoService;

    /**
     * Returns the pager even when nothing matches, so the caller always gets page info, with data
     * only when the count is positive.
     */
    @Override
    public BaseResultWithPagerDto<List<PammInfoDto>> getList(PammInfoListEntity entity) throws ServiceException {
        //查询条数
        Integer count = mamListDao.countPammBySearch(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(),count);
        if(count <= 0){
            return new BaseResultWithPagerDto<>(200,"search_success",pageDto);
        }
        List<PammInfoDto> dtos = Lists.newArrayList();
        List<PammInfoView> list = mamListDao.listPammBySearch(entity);
        for(PammInfoView view : list){
            dtos.add(convertViewToDto(view));
        }
        return new BaseResultWithPagerDto<>(200,"search_success",pageDto,dtos);
    }

    @Override
    public List<AccountInfoDto> getSubsInfo(Long pammId, String userStamp) throws ServiceException {
        try {
            MamListTable pamm =mamListRepository.findFirstById(pammId);
            if (pamm == null) {
                throw new ServiceException("info_not_found");
            }

            // An empty subs field returns an empty list before the owner is loaded, so no
            // permission check runs in that case.
            if (StringUtils.isEmpty(pamm.getSubs())) {
                return Lists.newArrayList();
            }

            UserInfoTable user = userInfoRepository.findById(pamm.getAgentId());
            if (user == null) {
                throw new ServiceException("info_not_found");
            }

            // Access is allowed only when the owner's stamp starts with the caller's stamp; for
            // example, caller "A1" may read an owner stamped "A1B2" but not "A2".
            if (!user.getStamp().startsWith(userStamp)) {
                throw new ServiceException("not_permit");
            }

            Splitter splitter = Splitter.on(",");
            // Example: "1001,1002" gives [1001, 1002]; a non-numeric entry makes parseLong throw,
            // which ends as a ServiceException below.
            List<Long> logins = splitter.splitToList(pamm.getSubs()).stream().map(Long::parseLong).collect(Collectors.toList());


            List<AccountInfoDto> subs= Lists.newArrayList();
            Map<Long, AccountInfoDto> customMapDto = accountInfoService.mapCustomInfoDtoByLogins(logins);
            // Only logins found by the account service are returned, copying login, balance,
            // equity and platform, in the map's iteration order.
            customMapDto.forEach((login, dto) -> {
                AccountInfoDto info =   new AccountInfoDto();
                info.setLogin(login);
                info.setBalance(dto.getBalance());
                info.setEquity(dto.getEquity());
                info.setPlatform(dto.getPlatform());
                subs.add(info);
            });
            return subs;

        } catch (Exception e) {
            // Every failure, including the info_not_found and not_permit errors above, is rethrown
            // with its message only, without the original cause.
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Builds a list DTO whose sub count is the number of comma-separated entries in subs, for
     * example "101,102,103" gives 3 and an empty value gives 0.
     */
    private PammInfoDto convertViewToDto(PammInfoView view) {
        PammInfoDto dto = PammInfoDto.getInstance();
        BeanUtils.copyProperties(view, dto);
        if (!StringUtils.isEmpty(view.getSubs())) {
            Splitter splitter = Splitter.on(",");
            dto.setSubAmount(splitter.splitToList(view.getSubs()).size());
        } else {
            dto.setSubAmount(0);
        }
        // A null, zero or negative percent is shown as "0"; only positive values go through the
        // percent formatter.
        if (view.getPercent() == null || view.getPercent() <= 0) {
            dto.setPercent("0");
        } else {
            dto.setPercent(FloatFormat.formatToPercent(view.getPercent()));
        }
        return dto;
    }
}

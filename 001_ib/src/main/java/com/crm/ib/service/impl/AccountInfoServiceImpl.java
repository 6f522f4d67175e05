/*
 * Reads trading account data for MT4 and MT5 accounts through AccountInfoDao and shapes it into
 * DTOs for lists, dropdowns, balance lookups and single-account views. Inputs that mix platforms
 * are split by platform string, each platform is queried separately, and the results are
 * concatenated with MT4 first. List-style results pass through transform, which builds display
 * names, translates the group type and merges close functions from local data with those returned
 * by CustomActivityFeignService. Other helpers map balances or account info by login and resolve
 * the stamp of the agent owning a login.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AccountInfoDao;
import com.crm.ib.dao.repository.CustomLoginRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.AccountInfoService;
import com.crm.ib.service.CustomActivityFeignService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.account.AccountBalanceDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoSumDto;
import com.crm.rely.backend.core.entity.account.info.AccountInfoSingleEntity;
import com.crm.rely.backend.core.entity.ib.account.AccountBalanceListEntity;
import com.crm.rely.backend.core.entity.ib.account.AccountInfoCustomListEntity;
import com.crm.rely.backend.core.entity.ib.account.AccountInfoListEntity;
import com.crm.rely.backend.core.entity.ib.account.CustomAccountLoginsEntity;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.AccountBalanceView;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class AccountInfoServiceImpl implements AccountInfoService {

    private Logger logger = LoggerFactory.getLogger(AccountInfoService.class);

    @Autowired
    private AccountInfoDao accountInfoDao;
    @Autowired
    private CustomLoginRepository customLoginRepository;
    @Autowired
    private UserInfoRepository userInfoRepository;
    @Autowired
    private CustomActivityFeignService customActivityFeignService;
    @Autowired
    private LocaleMessage localeMessage;

    /**
     * A null or zero count returns early with no page, rows or sum. Otherwise the page, the
     * transformed page of rows and a totals row over the same filter are returned together. The
     * totals stay at their defaults when the sum query returns nothing.
     */
    @Override
    public BaseReportResultDto<List<AccountInfoDto>, AccountInfoSumDto> findAccountList(AccountInfoListEntity ed) throws Exception {

        Integer count = accountInfoDao.getAccountListCount(ed);

        if (count == null || count == 0) {
            return new BaseReportResultDto<>(200, "success");
        }

        PageDto page = FormatPage.format(ed.getPage(), count);

        List<AccountInfoView> views = accountInfoDao.getAccountList(ed);
        List<AccountInfoDto> dtos = Lists.newArrayList();

        if (!CollectionUtils.isEmpty(views)) {
            dtos.addAll(transform(views));
        }

        AccountInfoView sumView = accountInfoDao.getAccountListSum(ed);

        AccountInfoSumDto sumDto = new AccountInfoSumDto();

        if (sumView != null) {
            BeanUtils.copyProperties(sumView, sumDto);
        }

        return new BaseReportResultDto<>(dtos, sumDto, page);
    }

    @Override
    public List<AccountInfoDto> findAccountCustomList(AccountInfoCustomListEntity ed) {

        List<AccountInfoView> views = accountInfoDao.getAccountCustomList(ed);

        List<AccountInfoDto> dtos = Lists.newArrayList();

        if (!CollectionUtils.isEmpty(views)) {
            dtos.addAll(transform(views));
        }

        return dtos;
    }

    @Override
    public BaseResultDto<List<AccountInfoDto>> getCustomLoginsInfo(List<CustomAccountLoginsEntity> ed) throws Exception {

        //SQL分离
        List<CustomAccountLoginsEntity> mt4Logins = Lists.newArrayList();
        List<CustomAccountLoginsEntity> mt5Logins = Lists.newArrayList();
        // Each entry is copied into the list for its platform; an entry whose platform is neither
        // exactly MT4 nor MT5 is skipped and gets no result.
        for (CustomAccountLoginsEntity entity : ed) {
            if ("MT4".equals(entity.getPlatform())) {
                CustomAccountLoginsEntity mt4 = new CustomAccountLoginsEntity();
                BeanUtils.copyProperties(entity, mt4);
                mt4Logins.add(mt4);
            } else if ("MT5".equals(entity.getPlatform())) {
                CustomAccountLoginsEntity mt5 = new CustomAccountLoginsEntity();
                BeanUtils.copyProperties(entity, mt5);
                mt5Logins.add(mt5);
            }
        }
        // A platform is queried only when it has entries, and MT4 rows come before MT5 rows.
        // Unlike the list methods, these rows skip transform, so no name building or
        // close-function merge happens.
        List<AccountInfoView> views = Lists.newArrayList();
        if (!CollectionUtils.isEmpty(mt4Logins)) {
            views.addAll(accountInfoDao.getAccountListByLoginsAndPlatform(mt4Logins, "MT4"));
        }
        if (!CollectionUtils.isEmpty(mt5Logins)) {
            views.addAll(accountInfoDao.getAccountListByLoginsAndPlatform(mt5Logins, "MT5"));
        }
        List<AccountInfoDto> dtos = Lists.newArrayList();
        for (AccountInfoView view : views) {
            AccountInfoDto dto = new AccountInfoDto();
            BeanUtils.copyProperties(view, dto);
            dtos.add(dto);
        }

        return BaseResultDto.success(dtos);
    }

    @Override
    public BaseResultDto<List<AccountBalanceDto>> getBalanceLoginsInfo(List<CustomAccountLoginsEntity> ed) throws Exception {
        List<AccountBalanceView> views = getBalanceLogins(ed);
        List<AccountBalanceDto> dtos = Lists.newArrayList();
        for (AccountBalanceView view : views) {
            AccountBalanceDto dto = new AccountBalanceDto();
            BeanUtils.copyProperties(view, dto);
            dtos.add(dto);
        }
        return BaseResultDto.success(dtos);
    }

    /**
     * Keys are the login as a string, and floating is rounded through FloatFormat before storing.
     * A login present under both platforms keeps the MT5 entry, since MT5 rows are put last.
     */
    @Override
    public Map<String, AccountBalanceDto> mapBalanceByLogins(List<CustomAccountLoginsEntity> ed) throws Exception {
        Map<String, AccountBalanceDto> dtoMap = Maps.newHashMap();
        // 查询
        List<AccountBalanceView> views = getBalanceLogins(ed);
        // 处理
        for (AccountBalanceView view : views) {
            AccountBalanceDto dto = new AccountBalanceDto();
            BeanUtils.copyProperties(view, dto);
            dto.setFloating(FloatFormat.formatFloat(dto.getFloating().floatValue()));
            dtoMap.put(String.valueOf(view.getLogin()), dto);
        }
        return dtoMap;
    }

    /**
     * Collects login numbers per platform and runs one balance query for each platform that has
     * any. The same request object is reused, with its logins and platform overwritten before the
     * MT5 query.
     */
    private List<AccountBalanceView> getBalanceLogins(List<CustomAccountLoginsEntity> ed) throws Exception {
        List<Long> mt4Logins = Lists.newArrayList();
        List<Long> mt5Logins = Lists.newArrayList();
        for (CustomAccountLoginsEntity entity : ed) {
            if ("MT4".equals(entity.getPlatform())) {
                mt4Logins.add(entity.getLogin());
            } else if ("MT5".equals(entity.getPlatform())) {
                mt5Logins.add(entity.getLogin());
            }
        }
        List<AccountBalanceView> views = Lists.newArrayList();
        AccountBalanceListEntity accountBalanceListEntity = new AccountBalanceListEntity();
        if (!CollectionUtils.isEmpty(mt4Logins)) {
            accountBalanceListEntity.setLogins(mt4Logins);
            accountBalanceListEntity.setPlatform("MT4");
            views.addAll(accountInfoDao.getAccountBalanceListByLoginsAndPlatform(accountBalanceListEntity));
        }
        if (!CollectionUtils.isEmpty(mt5Logins)) {
            accountBalanceListEntity.setLogins(mt5Logins);
            accountBalanceListEntity.setPlatform("MT5");
            views.addAll(accountInfoDao.getAccountBalanceListByLoginsAndPlatform(accountBalanceListEntity));
        }
        return views;
    }

    /**
     * Every login is looked up on both platforms, because no platform is known for it. A login
     * found on both ends up with the MT5 row, which is put after the MT4 one, and logins found on
     * neither are absent from the map.
     */
    @Override
    public Map<Long, AccountInfoDto> mapCustomInfoDtoByLogins(List<Long> logins) throws Exception {
        // 基础参数
        List<CustomAccountLoginsEntity> entities = Lists.newArrayList();
        for (Long login : logins) {
            entities.add(new CustomAccountLoginsEntity(login));
        }
        Map<Long, AccountInfoDto> dtoMap = Maps.newHashMap();
        // 查询account信息
        List<AccountInfoView> accounts = Lists.newArrayList();

        accounts.addAll(accountInfoDao.getAccountListByLoginsAndPlatform(entities, "MT4"));
        accounts.addAll(accountInfoDao.getAccountListByLoginsAndPlatform(entities, "MT5"));

        for (AccountInfoView view : accounts) {
            AccountInfoDto dto = new AccountInfoDto();
            BeanUtils.copyProperties(view, dto);
            dtoMap.put(view.getLogin(), dto);
        }
        return dtoMap;
    }

    @Override
    public AccountInfoDto getInfoByIdAndPlatform(AccountInfoSingleEntity ed) throws Exception {

        AccountInfoView infoView = accountInfoDao.getByAccountViewByLoginAndPlatform(ed);

        // A missing account raises a ServiceException carrying the localized record_not_found
        // text.
        if (infoView == null) {
            throw new ServiceException(localeMessage.getMessage("record_not_found"));
        }

        AccountInfoDto infoDto = new AccountInfoDto();

        BeanUtils.copyProperties(infoView, infoDto);

        return infoDto;
    }

    /**
     * Goes from the first login row found to its agent's user record. Null comes back when either
     * lookup finds nothing, as well as when the stamp itself is null.
     */
    @Override
    public String getIbStampByLogin(Long login) throws Exception {
        CustomLoginTable customLoginTable = customLoginRepository.getTopByLogin(login);
        if (customLoginTable == null) {
            return null;
        }
        Long agentId = customLoginTable.getAgentId();
        UserInfoTable userInfoTable = userInfoRepository.getFirstById(agentId);
        if (userInfoTable == null) {
            return null;
        }
        return userInfoTable.getStamp();
    }

    @Override
    public List<AccountInfoDto> getAccountDropDownList(AccountInfoListEntity ed) throws Exception {

        List<AccountInfoDto> dtos = Lists.newArrayList();
        List<AccountInfoView> views = Lists.newArrayList();

        // 如果不包含平台键，则先查询MT4，再查询MT5，最后合并数据返回
        if (ed.getPlatform() == null || "".equals(ed.getPlatform().trim())) {
            ed.setPlatform("MT4");
            views.addAll(accountInfoDao.getAccountDropDown(ed));
            ed.setPlatform("MT5");
            views.addAll(accountInfoDao.getAccountDropDown(ed));
        } else {
            views.addAll(accountInfoDao.getAccountDropDown(ed));
        }

        if (!CollectionUtils.isEmpty(views)) {
            dtos.addAll(transform(views));
        }

        return dtos;
    }

    /**
     * Concatenates logins flagged with point-valid value 1 on MT4 and then on MT5, so a login
     * flagged on both appears twice. Empty or null lists are skipped, so the result is never null.
     */
    @Override
    public List<Long> getAllPointInValidLogins() throws Exception {
        List<Long> logins = Lists.newArrayList();
        List<Long> list = accountInfoDao.getAllLoginsByPointValidAndPlatform(1, "MT4");
        if (!CollectionUtils.isEmpty(list)) {
            logins.addAll(list);
        }
        list = accountInfoDao.getAllLoginsByPointValidAndPlatform(1, "MT5");
        if (!CollectionUtils.isEmpty(list)) {
            logins.addAll(list);
        }
        return logins;
    }

    /**
     * Same as getAllPointInValidLogins, but uses the storage-valid flag with value 1 on each
     * platform.
     */
    @Override
    public List<Long> getAllStorageInValidLogins() throws Exception {
        List<Long> logins = Lists.newArrayList();
        List<Long> list = accountInfoDao.getAllLoginsByStorageValidAndPlatform(1, "MT4");
        if (!CollectionUtils.isEmpty(list)) {
            logins.addAll(list);
        }
        list = accountInfoDao.getAllLoginsByStorageValidAndPlatform(1, "MT5");
        if (!CollectionUtils.isEmpty(list)) {
            logins.addAll(list);
        }
        return logins;
    }

    /**
     * 渠道商查询转换
     */
    private List<AccountInfoDto> transform(List<AccountInfoView> views) {

        // Each view is copied to a DTO, and then the name, group type name and close functions are
        // derived. The logins are gathered so that one remote call covers the whole batch.
        List<AccountInfoDto> dtos = Lists.newArrayList();
        List<Long> logins = new ArrayList<>(views.size());
        for (AccountInfoView view : views) {

            AccountInfoDto dto = new AccountInfoDto();
            BeanUtils.copyProperties(view, dto);

            // 姓名空格处理
            if ("CN".equals(view.getCountry())) {
                dto.setName(view.getLastName() + view.getFirstName());
            } else {
                dto.setName(view.getLastName() + " " + (view.getMiddleName() == null ? "" : view.getMiddleName() + " ") + view.getFirstName());
            }

            dto.setGroupTypeName(localeMessage.getMessage(TranslateUtil.groupTypeToName(dto.getType())));

            // The view holds close functions as one comma-separated string, which is split here
            // into a list, so "a,b" gives [a, b]. A null or empty string sets no list here.
            if (!Strings.isNullOrEmpty(view.getCloseFunctions())) {
                List<String> closeFunctions = Arrays.asList(view.getCloseFunctions().split(","));
                dto.setCloseFunctions(closeFunctions);
            }
            logins.add(dto.getLogin());
            dtos.add(dto);
        }

        // Failures in the remote call or the merge are logged and swallowed. The DTOs are still
        // returned, each with whatever close-function list it held when the failure happened.
        try {
            if (logins != null && logins.size() > 0) {
                Map<String, List<String>> stringListMap = customActivityFeignService.getActivityLoginCloseFunctions(logins);
                if (stringListMap != null) {
                    dtos.forEach(item -> {
                        String login = String.valueOf(item.getLogin());
                        // The map is keyed by the login as a string, and a login with no entry
                        // keeps its own list. Otherwise the remote list comes first, local entries
                        // are appended, and a LinkedHashSet drops repeats in first-seen order, so
                        // remote [a, b] and local [b, c] give [a, b, c].
                        List<String> closeFunctions1 = stringListMap.getOrDefault(login, null);
                        if (closeFunctions1 != null) {
                            if (item.getCloseFunctions() != null) {
                                closeFunctions1.addAll(item.getCloseFunctions());
                                LinkedHashSet hashSet = new LinkedHashSet<>(closeFunctions1);
                                closeFunctions1 = new ArrayList<>(hashSet);

                            }
                            item.setCloseFunctions(closeFunctions1);
                        }

                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }

        return dtos;
    }
}

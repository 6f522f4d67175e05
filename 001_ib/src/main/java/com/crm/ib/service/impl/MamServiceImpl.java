/*
 * Handles requests to link logins onto a MAM record or pull them out of it; each record keeps its
 * linked logins as one comma-separated string. getMamsSubsList offers the logins a request may
 * name, and saveMamSubsApply stores one pending row per requested login after checking for
 * conflicts. mamSubsApprove applies an approved row to the record's string, then notifies the
 * login's owner by email through the private email helpers. getSubsApplyList pages the stored rows
 * and adds localized status and type names. Approval needs the row to be customer-confirmed first,
 * and the service keeps no state of its own between calls.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.MamListDao;
import com.crm.ib.dao.mapper.MamSubsApplyDao;
import com.crm.ib.dao.repository.AccountTypeCurrencyRepository;
import com.crm.ib.dao.repository.AccountTypeLeverageRepository;
import com.crm.ib.dao.repository.AccountTypePointRepository;
import com.crm.ib.dao.repository.AccountTypeRepository;
import com.crm.ib.dao.repository.CustomInfoRepository;
import com.crm.ib.dao.repository.CustomLoginRepository;
import com.crm.ib.dao.repository.MamApplyRepository;
import com.crm.ib.dao.repository.MamLeverageApplyRepository;
import com.crm.ib.dao.repository.MamListRepository;
import com.crm.ib.dao.repository.MamPwdResetRepository;
import com.crm.ib.dao.repository.MamRepwdRepository;
import com.crm.ib.dao.repository.MamSubsApplyRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.AccountInfoService;
import com.crm.ib.service.CustomLoginService;
import com.crm.ib.service.FollowDealSubscribeService;
import com.crm.ib.service.MamService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.constant.EmailSendEnum;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.mam.MamSubsApplyDto;
import com.crm.rely.backend.core.entity.mam.MamSubsApplyAddEntity;
import com.crm.rely.backend.core.entity.mam.MamSubsApplyListEntity;
import com.crm.rely.backend.core.entity.mam.MamSubsApproveEntity;
import com.crm.rely.backend.core.entity.mam.MamSubsSelectEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;
import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.MamListTable;
import com.crm.rely.backend.core.pojo.table.MamSubsApplyTable;
import com.crm.rely.backend.core.pojo.view.MamSubsApplyView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.EmailService;
import com.crm.rely.backend.util.CountryUtil;
import com.crm.rely.backend.util.CustomInfoUtil;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class MamServiceImpl implements MamService {
    /**
     * Phrase placed into the email as V_SUBS_APPLY_TYPE_V for link requests; the CN and EN pairs
     * are chosen by the customer's country in setSubsApplyCommonEmailEntity.
     */
    private final String APPEND_ON_CN = "挂入";
    private final String APPEND_ON_EN = "linked on";
    /**
     * Counterpart phrases for pull-out requests, chosen by country the same way.
     */
    private final String DEPEND_ON_CN = "撤出";
    private final String DEPEND_ON_EN = "pull out from";

    @Autowired
    private MamApplyRepository mamApplyRepository;
    @Autowired
    private UserInfoRepository userInfoRepository;
    @Autowired
    private MamListRepository mamListRepository;
    @Autowired
    private MamListDao mamListDao;
    @Autowired
    private LocaleMessage localeMessage;
    @Autowired
    private MamRepwdRepository mamRepwdRepository;
    @Autowired
    private MamPwdResetRepository mamPwdResetRepository;
    @Autowired
    private MamLeverageApplyRepository mamLeverageApplyRepository;
    @Autowired
    private CustomLoginRepository customLoginRepository;
    @Autowired
    private MamSubsApplyRepository mamSubsApplyRepository;

    @Autowired
    private AccountInfoService accountInfoService;
    @Autowired
    private AccountTypeRepository accountTypeRepository;
    @Autowired
    private AccountTypeLeverageRepository accountTypeLeverageRepository;
    @Autowired
    private AccountTypePointRepository accountTypePointRepository;
    @Autowired
    private AccountTypeCurrencyRepository accountTypeCurrencyRepository;
    @Autowired
    private CustomInfoRepository customInfoRepository;
    /**
     * Handles the batch and list-based queries (pending count for a set of subs, batch insert,
     * search count and page); single-row lookups and saves go through mamSubsApplyRepository.
     */
    @Autowired
    private MamSubsApplyDao mamSubsApplyDao;
    @Autowired
    private CustomLoginService customLoginService;
    @Autowired
    private EmailService emailService;
    @Autowired
    private FollowDealSubscribeService followDealSubscribeService;

    /**
     * Type 1 returns logins that could be linked to the MAM; any other type returns logins that
     * could be pulled out of it. For example, with agent logins 1001, 1002 and 1003, where 1001 is
     * already in some MAM's subs and 1002 has a pending request, type 1 yields only 1003.
     */
    @Override
    public List<String> getMamsSubsList(MamSubsSelectEntity entity) throws Exception {
        List<String> subs = Lists.newArrayList();
        // An unknown MAM id fails the whole lookup instead of returning an empty list.
        MamListTable mamListTable = mamListRepository.findOne(entity.getMamId());
        if (mamListTable == null) {
            throw new ServiceException("record_not_found");
        }

        // omitEmptyStrings returns a new splitter, so this one can be reused below; with it, a
        // stored value such as "1001,,1002" splits to just 1001 and 1002.
        Splitter splitter = Splitter.on(",");
        if (entity.getType().equals(1)) {
            // logins of the agent that are neither linked to any MAM nor in a pending application
            Long agentId = mamListTable.getAgentId();
            String platform = mamListTable.getPlatform();
            List<String> all = Lists.newArrayList();
            List<CustomLoginTable> customLoginTables = customLoginRepository.getAllByAgentIdAndPlatform(agentId, platform);
            for (CustomLoginTable table : customLoginTables) {
                all.add(String.valueOf(table.getLogin()));
            }

            List<String> invalid = Lists.newArrayList();
            // Logins already linked to any MAM of this agent and platform are excluded, so a login
            // can sit under at most one of them.
            List<MamListTable> appendTables = mamListRepository.getAllByAgentIdAndPlatform(agentId, platform);
            for (MamListTable table : appendTables) {
                invalid.addAll(splitter.omitEmptyStrings().splitToList(table.getSubs() == null ? "" : table.getSubs()));
            }
            // Logins with a pending request in the same agent and platform are excluded too, so a
            // second request cannot be raised while one waits.
            List<MamSubsApplyTable> applyTables = mamSubsApplyRepository.getAllByAgentIdAndPlatformAndStatus(agentId, platform, Constants.APPLY_STATUS);
            for (MamSubsApplyTable table : applyTables) {
                invalid.add(String.valueOf(table.getSub()));
            }

            for (String login : all) {
                if (!invalid.contains(login)) {
                    subs.add(login);
                }
            }
        } else {
            // logins linked to this MAM that have no pending application
            List<String> all = Lists.newArrayList();
            // A MAM with no linked logins has nothing to pull out, so the empty list is returned
            // early.
            if (StringUtils.isEmpty(mamListTable.getSubs())) {
                return subs;
            }
            all.addAll(splitter.omitEmptyStrings().splitToList(mamListTable.getSubs() == null ? "" : mamListTable.getSubs()));

            List<String> invalid = Lists.newArrayList();
            // Pending requests are matched by this MAM's id only, unlike the agent-wide check in
            // the type 1 branch.
            List<MamSubsApplyTable> applyTables = mamSubsApplyRepository.getAllByMamIdAndStatus(mamListTable.getId(), Constants.APPLY_STATUS);
            for (MamSubsApplyTable table : applyTables) {
                invalid.add(String.valueOf(table.getSub()));
            }

            for (String login : all) {
                if (!invalid.contains(login)) {
                    subs.add(login);
                }
            }
        }

        return subs;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveMamSubsApply(MamSubsApplyAddEntity entity) throws Exception {
        MamListTable mamListTable = mamListRepository.getFirstById(entity.getMamId());
        if (mamListTable == null) {
            throw new ServiceException("mam_not_exists");
        }
        Long mam = mamListTable.getLogin();
        String platform = mamListTable.getPlatform();
        // The requested subs are copied into a fresh list that is handed to the DAO and to other
        // services.
        List<Long> subs = Lists.newArrayList();
        for (Long sub : entity.getSubs()) {
            subs.add(sub);
        }
        // Any pending application for this MAM and any of the requested subs rejects the
        // whole batch, so none of the requests is saved.
        int pendingCount = mamSubsApplyDao.countByMamAndStatusAndSubs(mamListTable.getId(), Constants.APPLY_STATUS, subs);
        if (pendingCount >= 1) {
            throw new ServiceException("apply_exists");
        }

        // Linking into a MAM of type 2 calls setPammLoginUnTransfer for every requested login.
        // This happens before the follow-deal check below, which can still throw afterwards.
        if (entity.getType().equals(1) && mamListTable.getType().equals(2)) {
            customLoginService.setPammLoginUnTransfer(subs);
        }

        if (entity.getType().equals(1)) {
            // A login that is already in a follow-deal subscription cannot be linked, and one
            // match rejects the whole request.
            boolean exists = followDealSubscribeService.loginExistsInFollow(subs);
            if (exists) {
                throw new ServiceException("apply_exists");
            }
        }

        // The exception is printed and thrown again unchanged, so the caller still sees the
        // failure and the transaction is rolled back.
        try {
            saveWithList(entity, mam, platform);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Transactional(rollbackFor = Exception.class)
    void saveWithList(MamSubsApplyAddEntity entity, Long mam, String platform) throws Exception {
        List<Long> subs = entity.getSubs();
        List<MamSubsApplyTable> tables = Lists.newArrayList();
        for (Long sub : subs) {
            MamSubsApplyTable table = new MamSubsApplyTable();
            BeanUtils.copyProperties(entity, table);
            table.setMam(mam);
            table.setPlatform(platform);
            table.setSub(sub);
            table.setStatus(Constants.APPLY_STATUS);
            tables.add(table);
        }
        if (!CollectionUtils.isEmpty(tables)) {
            mamSubsApplyDao.batchSave(tables);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    void saveWithStrs(MamSubsApplyAddEntity entity, Long mam, String platform) throws Exception {
        Joiner joiner = Joiner.on(",");

        MamSubsApplyTable table = new MamSubsApplyTable();
        BeanUtils.copyProperties(entity, table);
        table.setMam(mam);
        table.setPlatform(platform);
        table.setSubs(joiner.join(entity.getSubs()));
        table.setStatus(Constants.APPLY_STATUS);

        mamSubsApplyRepository.save(table);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void mamSubsApprove(MamSubsApproveEntity entity) throws Exception {
        MamSubsApplyTable applyTable = mamSubsApplyRepository.getFirstById(entity.getId());
        if (applyTable == null) {
            throw new ServiceException("record_not_found");
        }
        MamListTable mamListTable = mamListRepository.getFirstById(applyTable.getMamId());
        if (mamListTable == null) {
            throw new ServiceException("record_not_found");
        }

        if (entity.getStatus().equals(Constants.PASSED_STATUS)) {
            // An application that has already passed cannot be passed again, so a login is not
            // appended a second time.
            if (Constants.PASSED_STATUS.equals(applyTable.getStatus())) {
                throw new ServiceException("record_cannot_process_under_status");
            }
            // A row the customer has not confirmed (customConfirm 0) cannot be passed; the error
            // text is localized here rather than passed as a key.
            int customConfirm = applyTable.getCustomConfirm();
            if (customConfirm == 0) {
                throw new ServiceException(localeMessage.getMessage("mam_custom_not_confirmed"));
            }

            Splitter splitter = Splitter.on(",");
            Joiner joiner = Joiner.on(",");
            List<String> all = Lists.newArrayList();
            String appendString = mamListTable.getSubs();
            if (!StringUtils.isEmpty(appendString)) {
                all.addAll(splitter.omitEmptyStrings().splitToList(appendString));
            }

            // Link: for example, subs "1001,1002" with sub 1003 becomes "1001,1002,1003". The list
            // always holds at least the new login after the add, so the record is always saved on
            // this path.
            if (applyTable.getType().equals(1)) {
                // link the sub account
                all.add(String.valueOf(applyTable.getSub()));
                if (!CollectionUtils.isEmpty(all)) {
                    mamListTable.setSubs(joiner.join(all));

                    mamListRepository.save(mamListTable);
                }
                // MAM type 3 gets the PAMM investor email, types 1 and 2 get the link/pull-out
                // email, and any other type gets none.
                if (mamListTable.getType() == 3) {
                    sendPammInvestorEmail(mamListTable, applyTable);
                } else if (mamListTable.getType() == 1 || mamListTable.getType() == 2) {
                    sendSubsApplyEmail(mamListTable, applyTable);
                }
            } else if (applyTable.getType().equals(2)) {
                // pull the sub account out
                String sub = String.valueOf(applyTable.getSub());

                List<String> remain = Lists.newArrayList();
                for (String login : all) {
                    if (!login.equals(sub)) {
                        remain.add(login);
                    }
                }
                if (!CollectionUtils.isEmpty(remain)) {
                    mamListTable.setSubs(joiner.join(remain));
                } else {
                    mamListTable.setSubs(null);
                }

                mamListRepository.save(mamListTable);

                // For a MAM of type 2, a pulled-out login is passed to setPammLoginTransfer, the
                // counterpart of setPammLoginUnTransfer when it was linked.
                if (mamListTable.getType().equals(2)) {
                    customLoginService.setPammLoginTransfer(Lists.newArrayList(Long.parseLong(sub)));
                }
                if (mamListTable.getType() == 1 || mamListTable.getType() == 2) {
                    sendSubsApplyEmail(mamListTable, applyTable);
                }
            }
        } else if (entity.getStatus().equals(Constants.REJECTED_STATUS)) {

        }

        applyTable.setStatus(entity.getStatus());
        applyTable.setApproveUser(entity.getApproveUser());
        applyTable.setApproveTime(entity.getApproveTime());
        applyTable.setApproveDesc(entity.getApproveDesc());

        mamSubsApplyRepository.save(applyTable);
    }

    @Override
    public BaseResultWithPagerDto<List<MamSubsApplyDto>> getSubsApplyList(MamSubsApplyListEntity entity) throws Exception {
        if (entity.getMamType() == null || entity.getMamType() <= 0) {
            entity.setMamTypes(Lists.newArrayList(1, 2));
        } else if (entity.getMamType() < 1 || entity.getMamType() > 3) {
            entity.setMamTypes(Lists.newArrayList(1, 2));
        } else {
            entity.setMamTypes(Lists.newArrayList(entity.getMamType()));
        }
        Integer count = mamSubsApplyDao.countSearch(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        // With no matches, the pager is returned without a data list and the page query is
        // skipped.
        if (count <= 0) {
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }
        List<MamSubsApplyView> views = mamSubsApplyDao.listSearch(entity);
        List<MamSubsApplyDto> dtos = Lists.newArrayList();
        views.forEach(item -> {
            MamSubsApplyDto dto = new MamSubsApplyDto();
            BeanUtils.copyProperties(item, dto);
            // The status name depends on both the status and customConfirm, so a row's displayed
            // status can differ by confirmation state alone.
            dto.setStatusName(localeMessage.getMessage(
                    TranslateUtil.mamSubsApplyStatusToName(dto.getStatus(), item.getCustomConfirm()))
            );
            dto.setTypeName(localeMessage.getMessage(
                    TranslateUtil.mamSubsApplyTypeToName(dto.getType()))
            );
            dtos.add(dto);
        });

        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    /**
     * Looks up the customer behind the sub login and returns quietly, sending nothing, if the
     * login or customer is not found. The approval in progress is therefore not stopped by missing
     * customer data.
     */
    private void sendPammInvestorEmail(MamListTable mamListTable, MamSubsApplyTable mamSubsApplyTable) throws Exception {
        CustomLoginTable customLoginTable = customLoginRepository.getTopByLogin(mamSubsApplyTable.getSub());
        if (customLoginTable == null) {
            return;
        }

        CustomInfoTable customInfoTable = customInfoRepository.getOne(customLoginTable.getCustomId());
        if (customInfoTable == null) {
            return;
        }

        SysEmailSendEntity sysEmailSendEntity = new SysEmailSendEntity();

        Map<String, String> map = Maps.newHashMap();
        String name = CustomInfoUtil.getName(customInfoTable);
        map.put("V_NAME_V", name);
        map.put("V_DATE_TIME_V", DateUtil.formatTime());
        // Both the owner-id and login placeholders carry the sub login, while V_MAM_V carries the
        // MAM's owner id.
        map.put("V_OWNER_ID_V", String.valueOf(mamSubsApplyTable.getSub()));
        map.put("V_LOGIN_V", String.valueOf(mamSubsApplyTable.getSub()));
        map.put("V_MAM_V", String.valueOf(mamListTable.getOwnerId()));

        sysEmailSendEntity.setAddIp("127.0.0.1");
        sysEmailSendEntity.setAddTime(new Date());
        sysEmailSendEntity.setUsers(customInfoTable.getEmail());
        sysEmailSendEntity.setEmailSendEnum(EmailSendEnum.PAMM_INVESTOR_CREATE_COMPLETE);
        String templateName;
        // Customers whose country CountryUtil.isCN accepts get the CN template, and everyone else
        // gets the EN template.
        if (CountryUtil.isCN(customInfoTable.getCountry())) {
            templateName = "PAMM_INVESTOR_CREATE_SEND_CN";
        } else {
            templateName = "PAMM_INVESTOR_CREATE_SEND_EN";
        }
        sysEmailSendEntity.setTemplateName(templateName);
        sysEmailSendEntity.setMap(map);

        emailService.sendEmail(sysEmailSendEntity);
    }

    /**
     * Uses the same customer lookup and quiet return as the investor email. The caller invokes it
     * only for MAM types 1 and 2.
     */
    private void sendSubsApplyEmail(MamListTable mamListTable, MamSubsApplyTable mamSubsApplyTable) throws Exception {
        CustomLoginTable customLoginTable = customLoginRepository.getTopByLogin(mamSubsApplyTable.getSub());
        if (customLoginTable == null) {
            return;
        }

        CustomInfoTable customInfoTable = customInfoRepository.getOne(customLoginTable.getCustomId());
        if (customInfoTable == null) {
            return;
        }

        SysEmailSendEntity sysEmailSendEntity = new SysEmailSendEntity();

        Map<String, String> map = Maps.newHashMap();
        String name = CustomInfoUtil.getName(customInfoTable);
        map.put("V_NAME_V", name);
        map.put("V_DATE_TIME_V", DateUtil.formatTime());
        map.put("V_LOGIN_V", String.valueOf(mamSubsApplyTable.getSub()));
        // A type 3 MAM is identified in the email by its owner id; other types use the MAM login.
        if (mamListTable.getType() == 3) {
            map.put("V_MAM_V", String.valueOf(mamListTable.getOwnerId()));
        } else {
            map.put("V_MAM_V", String.valueOf(mamListTable.getLogin()));
        }
        sysEmailSendEntity.setAddIp("127.0.0.1");
        sysEmailSendEntity.setAddTime(new Date());
        sysEmailSendEntity.setUsers(customInfoTable.getEmail());

        // Type 1 is labelled MAM, and types 2 and 3 are labelled PAMM. For any other type the
        // template and email kind are never set before sending.
        if (mamListTable.getType() == 1) {
            map.put("V_MAM_TYPE_V", "MAM");
            setSubsApplyCommonEmailEntity(sysEmailSendEntity, mamSubsApplyTable, customInfoTable, map);
        } else if (mamListTable.getType() == 2 || mamListTable.getType() == 3) {
            map.put("V_MAM_TYPE_V", "PAMM");
            setSubsApplyCommonEmailEntity(sysEmailSendEntity, mamSubsApplyTable, customInfoTable, map);
        }

        sysEmailSendEntity.setMap(map);

        emailService.sendEmail(sysEmailSendEntity);
    }

    /**
     * Sets the SUBS_APPLY email kind, then picks the template by country and the action phrase by
     * request type: 1 is link, 2 is pull-out. Both values go into the map the caller attaches
     * afterwards. For a request type other than 1 or 2, no phrase is added and the template keeps
     * its initial value.
     */
    private void setSubsApplyCommonEmailEntity(SysEmailSendEntity sysEmailSendEntity, MamSubsApplyTable mamSubsApplyTable, CustomInfoTable customInfoTable, Map<String, String> map) throws Exception {
        String templateName = "";
        sysEmailSendEntity.setEmailSendEnum(EmailSendEnum.SUBS_APPLY);
        if (mamSubsApplyTable.getType() == 1) {
            if (CountryUtil.isCN(customInfoTable.getCountry())) {
                map.put("V_SUBS_APPLY_TYPE_V", APPEND_ON_CN);
                templateName = "SUBS_APPLY_CN";
            } else {
                map.put("V_SUBS_APPLY_TYPE_V", APPEND_ON_EN);
                templateName = "SUBS_APPLY_EN";
            }
        } else if (mamSubsApplyTable.getType() == 2) {
            if (CountryUtil.isCN(customInfoTable.getCountry())) {
                map.put("V_SUBS_APPLY_TYPE_V", DEPEND_ON_CN);
                templateName = "SUBS_APPLY_CN";
            } else {
                map.put("V_SUBS_APPLY_TYPE_V", DEPEND_ON_EN);
                templateName = "SUBS_APPLY_EN";
            }
        }
        sysEmailSendEntity.setTemplateName(templateName);
    }
}

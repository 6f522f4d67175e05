/*
 * Handles customers' requests to become agents: save files a pending application, getList pages
 * through applications, approve stores a decision, and two status methods report progress per
 * customer. save picks the parent agent, falling back to the COMPANY_ACCOUNT_SUPER config value,
 * derives the applicant's level from the parent's level and stores the row with APPLY_STATUS.
 * approve, on PASSED_STATUS, creates the agent's user row, links it onto the customer, copies
 * spread settings, refreshes the customer's Redis entry and sends an email and a queue notice.
 * save and approve run in transactions that roll back on any Exception.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AgentApplyDao;
import com.crm.ib.dao.repository.AgentApplyRepository;
import com.crm.ib.dao.repository.AgentLevelRepository;
import com.crm.ib.dao.repository.AgentPointRepository;
import com.crm.ib.dao.repository.CustomInfoRepository;
import com.crm.ib.dao.repository.CustomLoginRepository;
import com.crm.ib.dao.repository.SysConfigRepository;
import com.crm.ib.dao.repository.SysPointRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.AgentApplyService;
import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.CustomLoginFeignService;
import com.crm.ib.service.SysPointService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.constant.EmailSendEnum;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.apply.AgentApplyDto;
import com.crm.rely.backend.core.dto.ib.apply.AgentApplyStatusDto;
import com.crm.rely.backend.core.dto.ib.info.IbInfoDto;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.apply.AgentApplyAddEntity;
import com.crm.rely.backend.core.entity.ib.apply.AgentApplyApproveEntity;
import com.crm.rely.backend.core.entity.ib.apply.AgentApplyListEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;
import com.crm.rely.backend.core.entity.web.notice.record.WebNoticeRecordAndEmailMqEntity;
import com.crm.rely.backend.core.pojo.table.AgentApplyTable;
import com.crm.rely.backend.core.pojo.table.AgentLevelTable;
import com.crm.rely.backend.core.pojo.table.AgentPointTable;
import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.core.pojo.table.SysPointTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.AgentApplyView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.EmailService;
import com.crm.rely.backend.service.MqSendService;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.CountryUtil;
import com.crm.rely.backend.util.CustomInfoUtil;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @ClassName : AgentApplyServiceImpl
 * @Description : 代理申请服务实现
 */
@Service
public class AgentApplyServiceImpl implements AgentApplyService {

    @Autowired
    private AgentApplyRepository agentApplyRepository;
    @Autowired
    private AgentApplyDao agentApplyDao;
    @Autowired
    private CustomLoginRepository customLoginRepository;
    @Autowired
    private SysConfigRepository sysConfigRepository;
    @Autowired
    private UserInfoRepository userInfoRepository;
    @Autowired
    private AgentLevelRepository agentLevelRepository;
    @Autowired
    private AgentInfoService agentInfoService;
    @Autowired
    private CustomInfoRepository customInfoRepository;
    @Autowired
    private RedisService redisService;
    @Autowired
    private EmailService emailService;
    @Autowired
    private MqSendService mqSendService;
    @Autowired
    private SysPointRepository sysPointRepository;
    @Autowired
    private AgentPointRepository agentPointRepository;
    @Autowired
    private LocaleMessage localeMessage;
    @Autowired
    private CustomLoginFeignService customLoginFeignService;
    @Autowired
    private SysPointService sysPointService;

    /**
     * 保存
     * @param entity 待保存实体
     * @return 结果
     * @throws Exception 异常
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> save(AgentApplyAddEntity entity) throws Exception {

        // The customer row supplies the parent agent id, the area and the ibInvalid flag; an
        // ibInvalid of 1 or more blocks the application.
        CustomInfoTable customInfoTable = customInfoRepository.findOne(entity.getCustomId());
        if (customInfoTable.getIbInvalid() != null && customInfoTable.getIbInvalid() >= 1) {
            throw ServiceException.exception("can_not_apply_ib");
        }
        // A user row matching either the cId or the customId means the customer already has an
        // agent record, so another application is refused.
        Integer exists = userInfoRepository.countByCIdOrCustomId(entity.getCId(), entity.getCustomId());

        if (exists >= 1) {
            throw new ServiceException(localeMessage.getMessage("apply_exists"));
        }
        // Parent is the customer's agentId when it is set and has a user row; otherwise the id
        // parsed from COMPANY_ACCOUNT_SUPER. E.g. agentId 0 uses the config value, and agentId 42
        // with no user row 42 also uses the config value.
        Long superAgentId = 0L;
        superAgentId = customInfoTable.getAgentId();
        if (superAgentId == null || superAgentId == 0) {
            superAgentId = Long.parseLong(sysConfigRepository.findFirstByCode("COMPANY_ACCOUNT_SUPER").getValue());
        } else {
            UserInfoTable userInfoTable = userInfoRepository.findOne(superAgentId);
            if (userInfoTable == null) {
                superAgentId = Long.parseLong(sysConfigRepository.findFirstByCode("COMPANY_ACCOUNT_SUPER").getValue());
            }
        }

        // Read again after any fallback; if the configured id has no row either, save fails with
        // info_not_found.
        UserInfoTable userInfoTable = userInfoRepository.findOne(superAgentId);
        if (userInfoTable == null) {
            throw new ServiceException("info_not_found");
        }
        AgentApplyTable table = new AgentApplyTable();
        // 代理层级
        Long agentLevel = userInfoTable.getAgentLevel();
        // A parent with no level (null or 0) gives the applicant the level whose levelNum is 1,
        // and a spread point chosen by the customer's area; only this branch sets pointId before
        // the copy below.
        if (agentLevel == null || agentLevel  == 0) {
            AgentLevelTable agentLevelTable = agentLevelRepository.findFirstByLevelNum(1);
            agentLevel = agentLevelTable.getId();
            // 获取点差等级
            SysPointTable sysPointTable = sysPointService.getInfoByAreaId(customInfoTable.getAreaId());
            table.setPointId(sysPointTable.getId());
        } else {
            AgentLevelTable agentLevelTable = agentLevelRepository.findOne(agentLevel);
            // Under a leveled parent, that level must allow sub-agents (validSub non-null and
            // non-zero), and the applicant gets the level named by its subId.
            if (agentLevelTable.getValidSub() == null || agentLevelTable.getValidSub() == 0) {
                throw new ServiceException("can_not_apply_agent");
            }
            agentLevel = agentLevelTable.getSubId();
        }
        // One pending application per customer; checked after level resolution, so a level refusal
        // is reported first.
        Integer applied = agentApplyRepository.countByCustomIdAndStatus(entity.getCustomId(), Constants.APPLY_STATUS);
        if (applied >= 1) {
            throw new ServiceException("apply_exists");
        }
        // The copy runs before the explicit setters, so pid, agentLevel, cId, groupId, salesId and
        // status end up with the derived values; group and sales come from the parent agent.
        BeanUtils.copyProperties(entity, table);
        table.setPid(superAgentId);
        table.setAgentLevel(agentLevel);
        table.setCId(entity.getCId());
        table.setGroupId(userInfoTable.getGroupId());
        table.setSalesId(userInfoTable.getSalesId());
        table.setStatus(Constants.APPLY_STATUS);

        agentApplyRepository.save(table);

        return BaseResultDto.success();
    }


    /**
     * 获取列表
     * @param entity 搜索条件
     * @return 列表数据
     * @throws Exception 异常
     */
    @Override
    public BaseResultWithPagerDto<List<AgentApplyDto>> getList(AgentApplyListEntity entity) throws Exception {
        // Counts first and loads rows only when the count is positive; an empty result carries
        // page data only.
        Integer count = agentApplyDao.countSearch(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        if (count <= 0) {
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }
        List<AgentApplyView> views = agentApplyDao.listSearch(entity);
        List<AgentApplyDto> dtos = Lists.newArrayList();
        views.forEach(item -> {
            AgentApplyDto dto = new AgentApplyDto();
            BeanUtils.copyProperties(item, dto);
            // The numeric status is mapped to a message key by TranslateUtil, then translated by
            // localeMessage.
            dto.setStatusName(localeMessage.getMessage(TranslateUtil.statusToName(dto.getStatus())));
            dtos.add(dto);
        });
        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    /**
     * 审批
     * @param entity 待更新信息
     * @return 结果
     * @throws Exception 异常
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> approve(AgentApplyApproveEntity entity) throws Exception {
        AgentApplyTable table = agentApplyRepository.findOne(entity.getId());
        if (table == null) {
            throw new ServiceException("info_not_found");
        }
        // A row whose status is already 2 or higher cannot be decided again.
        if (table.getStatus() >= 2) {
            throw new ServiceException("apply_can_not_approve");
        }
        table.setApproveDesc(entity.getApproveDesc());
        table.setApproveTime(entity.getApproveTime());
        table.setApproveUser(entity.getApproveUser());
        // The decision status comes from the request; the application is saved before the agent is
        // built, so a later exception rolls both back together.
        table.setStatus(entity.getStatus());
        agentApplyRepository.save(table);
        // Only a passing decision creates an agent; any other status just stores the decision and
        // clears the header cache at the end.
        if (Constants.PASSED_STATUS.equals(entity.getStatus())) {
            CustomInfoTable custom = customInfoRepository.findOne(table.getCustomId());
            // getOne returns JPA references; superAgent provides the sales share, the parent stamp
            // and the id written onto the customer.
            UserInfoTable superAgent = userInfoRepository.getOne(table.getPid());
            UserInfoTable salesAgent = userInfoRepository.getOne(table.getSalesId());
            UserInfoTable userInfoTable = new UserInfoTable();
            userInfoTable.setPid(table.getPid());
            userInfoTable.setCId(table.getCId());
            userInfoTable.setCustomId(table.getCustomId());
            // IB7 + cId 格式
            userInfoTable.setIbNo(String.format("%s%d", "IB7", table.getCId()));
            userInfoTable.setAgentLevel(table.getAgentLevel());
            userInfoTable.setGroupId(table.getGroupId());
            userInfoTable.setSalesId(table.getSalesId());
            userInfoTable.setSalesShare(superAgent.getSalesShare());
            // The stamp is derived from the parent id by agentInfoService, while pStamp copies the
            // parent's own stamp.
            userInfoTable.setStamp(agentInfoService.getStampByPId(table.getPid()));
            userInfoTable.setPStamp(superAgent.getStamp());
            userInfoTable.setAddTime(entity.getApproveTime());
            userInfoTable.setAddUser(entity.getApproveUser());
            userInfoTable.setHide(entity.getHide());
            userInfoTable.setCommissionApproval(entity.getCommissionApproval());
            userInfoTable.setPointId(table.getPointId());
            userInfoTable.setAreaId(custom.getAreaId());
            userInfoTable.setUsername(custom.getEmail());
            // Plain concatenation, so a null first or last name appears as the text "null".
            userInfoTable.setName(custom.getFirstName() + " " + custom.getLastName());
            userInfoTable.setEmail(custom.getEmail());

            // Fixed defaults for every new agent: valid 1, roleId -1, pammManagerValid 1.
            userInfoTable.setValid(1);
            userInfoTable.setRoleId(-1L);
            userInfoTable.setPammManagerValid(1);

            // Login-type and group-type selections are inherited from the sales agent when it is
            // present.
            if (salesAgent != null) {
                userInfoTable.setSelectLoginTypes(salesAgent.getSelectLoginTypes());
                userInfoTable.setExcludeLoginTypes(salesAgent.getExcludeLoginTypes());
                userInfoTable.setSelectGroupType(salesAgent.getSelectGroupType());
                userInfoTable.setDefaultGroupType(salesAgent.getDefaultGroupType());
            }
            // The saved row supplies the generated id used for the customer link, the spread row,
            // the cache refresh and the email.
            UserInfoTable newAgent = userInfoRepository.save(userInfoTable);
            // 更新客户表客户使用的agentId
            custom.setIbId(newAgent.getId());
            custom.setAgentId(superAgent.getId());
            customInfoRepository.save(custom);
            // 代理生成点差数据
            Long pointId = table.getPointId();
            // Spread values are copied only for a positive pointId, which save sets only under a
            // level-less parent; percent starts at 0 and both times are now.
            if (pointId != null && pointId > 0) {
                SysPointTable sysPointTable = sysPointRepository.getOne(pointId);
                if (sysPointTable != null) {
                    AgentPointTable agentPointTable = new AgentPointTable();
                    agentPointTable.setAgentId(newAgent.getId());
                    agentPointTable.setClassicFx(sysPointTable.getClassicFx());
                    agentPointTable.setClassicCfd(sysPointTable.getClassicCfd());
                    agentPointTable.setClassicIndex(sysPointTable.getClassicIndex());
                    agentPointTable.setClassicMetal(sysPointTable.getClassicMetal());
                    agentPointTable.setVipFx(sysPointTable.getVipFx());
                    agentPointTable.setVipCfd(sysPointTable.getVipCfd());
                    agentPointTable.setVipIndex(sysPointTable.getVipIndex());
                    agentPointTable.setVipMetal(sysPointTable.getVipMetal());
                    agentPointTable.setInstantFx(sysPointTable.getInstantFx());
                    agentPointTable.setInstantMetal(sysPointTable.getInstantMetal());
                    agentPointTable.setInstantIndex(sysPointTable.getInstantIndex());
                    agentPointTable.setPercent(0f);
                    agentPointTable.setType(sysPointTable.getType());
                    agentPointTable.setComPointOne(sysPointTable.getComPointOne());
                    agentPointTable.setComPointTwo(sysPointTable.getComPointTwo());
                    agentPointTable.setAddTime(new Date());
                    agentPointTable.setValidTime(new Date());
                    agentPointRepository.save(agentPointTable);
                }
            }

            // The cached customer entry is refreshed only if it already exists; ibInfo is created
            // when absent and filled from the new agent's info.
            InfoEntity infoEntity = redisService.getEntity(PrefixEnum.PREFIX_CUSTOM.getCode() + custom.getId(), InfoEntity.class);
            if (infoEntity != null) {
                IbInfoEntity ibInfoEntity = infoEntity.getIbInfo();
                if (ibInfoEntity == null) {
                    ibInfoEntity = new IbInfoEntity();
                }
                IbInfoDto ibInfoDto = agentInfoService.findById(newAgent.getId());
                BeanUtils.copyProperties(ibInfoDto, ibInfoEntity);
                infoEntity.setIbInfo(ibInfoEntity);
                redisService.save(PrefixEnum.PREFIX_CUSTOM.getCode() + custom.getId(), infoEntity);
            }
            // Email and notice failures are caught and printed, so they do not roll back the
            // approval.
            try {
                SysEmailSendEntity sysEmailSendEntity = createAgentApplyPassEmailEntity(newAgent);
                emailService.sendEmail(sysEmailSendEntity);
                WebNoticeRecordAndEmailMqEntity mqEntity = new WebNoticeRecordAndEmailMqEntity(sysEmailSendEntity, table.getCId());
                mqSendService.send("WEB_NOTICE_PUT_RECORD", mqEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // The applicant's header cache is removed after every decision, passing or not.
        redisService.remove("AGENT_APPLY_HEADER_" + table.getCustomId());
        return BaseResultDto.success();
    }

    /**
     * 根据客户ID获取代理申请的状态
     * @param customId 客户ID
     * @return 状态码
     * @throws Exception 异常
     */
    @Override
    public BaseResultDto<AgentApplyStatusDto> getStatusByCustomId(Long customId) throws Exception {
        AgentApplyStatusDto dto = new AgentApplyStatusDto();
        // An existing user row reports PASSED regardless of any application rows.
        Integer userCustomIdCount = userInfoRepository.countByCustomId(customId);
        if (userCustomIdCount >= 1) {
            dto.setStatus(Constants.PASSED_STATUS);
        } else {
            // Otherwise the newest application by addTime decides: pending or passed as stored,
            // rejected with its approveDesc, none or any other status gives 0.
            AgentApplyTable table = agentApplyRepository.findFirstByCustomIdOrderByAddTimeDesc(customId);
            if (table == null) {
                dto.setStatus(0);
            } else if (Constants.APPLY_STATUS.equals(table.getStatus()) ||
                    Constants.PASSED_STATUS.equals(table.getStatus())) {
                dto.setStatus(table.getStatus());
            } else if (Constants.REJECTED_STATUS.equals(table.getStatus())) {
                dto.setStatus(table.getStatus());
                dto.setApproveDesc(table.getApproveDesc());
            } else {
                dto.setStatus(0);
            }
        }
        return BaseResultDto.success(dto);
    }

    /**
     * 获取客户ID列表的申请状态
     * @param customIdList 客户ID列表
     * @return 状态申请列表
     * @throws Exception 异常
     */
    @Override
    public BaseResultDto<Map<Long, Integer>> statusList(List<Long> customIdList) throws Exception {
        List<AgentApplyTable> tables = agentApplyDao.findAllIdStatusByCustomList(customIdList);
        Map<Long, Integer> map = Maps.newHashMap();
        // Every requested id starts at 0, so ids with no rows still appear in the map.
        for (Long aLong : customIdList) {
            map.put(aLong, 0);
        }
        for (AgentApplyTable table : tables) {
            // Rows with APPLY_STATUS mark their customer as 1; the value 1 is written directly
            // rather than taken from the constant.
            if (table.getStatus().equals(Constants.APPLY_STATUS)) {
                map.put(table.getCustomId(), 1);
            }
        }
        return BaseResultDto.success(map);
    }

    /**
     * 生成邮件实体
     *
     * @param table 代理信息
     * @return 邮件信息
     * @throws Exception 异常
     */
    private SysEmailSendEntity createAgentApplyPassEmailEntity(UserInfoTable table) throws Exception {
        CustomInfoTable customInfoTable = customInfoRepository.getFirstById(table.getCustomId());
        if (customInfoTable == null) {
            // Thrown inside approve's try block, so a missing customer means no email and no
            // notice, while the approval stands.
            throw ServiceException.exception("system_error");
        }
        SysEmailSendEntity sysEmailSendEntity = new SysEmailSendEntity();
        Map<String, String> map = new HashMap<>();
        String name = CustomInfoUtil.getName(customInfoTable);
        // Placeholder keys in the template are filled from this map: name, IB number, agent id and
        // current time.
        map.put("V_NAME_V", name);
        map.put("V_IB_NO_V", table.getIbNo());
        map.put("V_AGENT_ID_V", String.valueOf(table.getId()));
        map.put("V_DATE_TIME_V", DateUtil.formatTime());
        sysEmailSendEntity.setAddIp("127.0.0.1");
        sysEmailSendEntity.setAddTime(new Date());
        sysEmailSendEntity.setUsers(customInfoTable.getEmail());
        sysEmailSendEntity.setEmailSendEnum(EmailSendEnum.AGENT_REGISTER);
        String lang = customInfoTable.getLang();
        if (Strings.isNullOrEmpty(lang)) {
            lang = customInfoTable.getCountry();
        }
        String templateName;
        // Template language follows the customer's country: CN template when CountryUtil.isCN
        // accepts it, EN otherwise.
        if (CountryUtil.isCN(customInfoTable.getCountry())) {
            templateName = "AGENT_REGISTER_COMPLETE_SEND_CN";
        } else {
            templateName = "AGENT_REGISTER_COMPLETE_SEND_EN";
        }
        sysEmailSendEntity.setTemplateName(templateName);
        sysEmailSendEntity.setMap(map);
        return sysEmailSendEntity;
    }
}

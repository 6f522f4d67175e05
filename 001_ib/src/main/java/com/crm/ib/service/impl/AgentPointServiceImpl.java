/*
 * Handles rebate point change applications for agents: filing an application, applying an approved
 * one, listing applications and reading an agent's current points. An application row snapshots
 * the agent's current thirteen point values as old values and stores the proposed values as new
 * values, with an apply status. Proposed values come either from a system template or from a
 * percentage of the direct superior's points. Approval later copies the new values onto the
 * agent's point row and marks the record passed; only records of type 1 are applied there.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AgentPointDao;
import com.crm.ib.dao.mapper.AgentPointRecordDao;
import com.crm.ib.dao.repository.AgentLevelRepository;
import com.crm.ib.dao.repository.AgentPointRecordRepository;
import com.crm.ib.dao.repository.AgentPointRepository;
import com.crm.ib.dao.repository.SysPointRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.AgentPointService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.point.AgentPointDto;
import com.crm.rely.backend.core.dto.ib.point.AgentPointRecordDto;
import com.crm.rely.backend.core.entity.ib.point.AgentPointChangeAddEntity;
import com.crm.rely.backend.core.entity.ib.point.AgentPointRecordListEntity;
import com.crm.rely.backend.core.pojo.table.AgentLevelTable;
import com.crm.rely.backend.core.pojo.table.AgentPointRecordTable;
import com.crm.rely.backend.core.pojo.table.AgentPointTable;
import com.crm.rely.backend.core.pojo.table.SysPointTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.AgentPointRecordView;
import com.crm.rely.backend.core.pojo.view.AgentPointView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * @Description (返点)对应的各种类别服务类
 *
 */
@Service
public class AgentPointServiceImpl implements AgentPointService {

    @Autowired
    private AgentPointRecordRepository agentPointRecordRepository;

    @Autowired
    private AgentPointRepository agentPointRepository;

    @Autowired
    private SysPointRepository sysPointRepository;

    @Autowired
    private UserInfoRepository userInfoRepository;

    @Autowired
    private AgentPointRecordDao agentPointRecordDao;

    @Autowired
    private LocaleMessage localeMessage;

    @Autowired
    private AgentLevelRepository agentLevelRepository;

    @Autowired
    private AgentPointDao agentPointDao;

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void savePointChangeApply(AgentPointChangeAddEntity entity) throws Exception {
        // An agent may have at most one application in apply status; a second one is refused with
        // the localised apply_exists message.
        Integer applied = this.agentPointRecordDao.countByAgentIdAndStatus(entity.getAgentId(), Constants.APPLY_STATUS);
        if (applied >= 1) {
            throw new ServiceException(localeMessage.getMessage("apply_exists"));
        }

        AgentPointRecordTable table = new AgentPointRecordTable();
        AgentPointTable agentPointTable = this.agentPointRepository.findFirstByAgentId(entity.getAgentId());
        // An agent without a point row is treated as having all values at zero, so the old side of
        // the record is always filled.
        if (agentPointTable == null) { // 如果没点数模版（初始为0）
            table.setOldClassicFx(0F);
            table.setOldClassicCfd(0F);
            table.setOldClassicIndex(0F);
            table.setOldClassicMetal(0F);
            table.setOldVipFx(0F);
            table.setOldVipCfd(0F);
            table.setOldVipIndex(0F);
            table.setOldVipMetal(0F);
            table.setOldInstantFx(0F);
            table.setOldInstantMetal(0F);
            table.setOldInstantIndex(0F);
            table.setOldComPointOne(0F);
            table.setOldComPointTwo(0F);
        } else {
            table.setOldClassicFx(agentPointTable.getClassicFx());
            table.setOldClassicCfd(agentPointTable.getClassicCfd());
            table.setOldClassicIndex(agentPointTable.getClassicIndex());
            table.setOldClassicMetal(agentPointTable.getClassicMetal());
            table.setOldVipFx(agentPointTable.getVipFx());
            table.setOldVipCfd(agentPointTable.getVipCfd());
            table.setOldVipIndex(agentPointTable.getVipIndex());
            table.setOldVipMetal(agentPointTable.getVipMetal());
            table.setOldInstantFx(agentPointTable.getInstantFx());
            table.setOldInstantMetal(agentPointTable.getInstantMetal());
            table.setOldInstantIndex(agentPointTable.getInstantIndex());
            table.setOldComPointOne(agentPointTable.getComPointOne());
            table.setOldComPointTwo(agentPointTable.getComPointTwo());
        }

        // Type 1 copies the chosen system template as is; type 2 scales the superior's values; any
        // other type leaves every new value unset.
        if (entity.getType().equals(1)) { // 系统模版
            SysPointTable sysPointTable = this.sysPointRepository.getFirstById(entity.getNewPointId());
            if (sysPointTable == null) {
                throw new ServiceException("record_not_found");
            }
            table.setNewClassicFx(sysPointTable.getClassicFx());
            table.setNewClassicCfd(sysPointTable.getClassicCfd());
            table.setNewClassicIndex(sysPointTable.getClassicIndex());
            table.setNewClassicMetal(sysPointTable.getClassicMetal());
            table.setNewVipFx(sysPointTable.getVipFx());
            table.setNewVipCfd(sysPointTable.getVipCfd());
            table.setNewVipIndex(sysPointTable.getVipIndex());
            table.setNewVipMetal(sysPointTable.getVipMetal());
            table.setNewInstantFx(sysPointTable.getInstantFx());
            table.setNewInstantMetal(sysPointTable.getInstantMetal());
            table.setNewInstantIndex(sysPointTable.getInstantIndex());
            table.setNewComPointOne(sysPointTable.getComPointOne());
            table.setNewComPointTwo(sysPointTable.getComPointTwo());
        } else if (entity.getType().equals(2)) { // 百分比模版
            /**
             * 上级点数模版不是百分比模版且上级不是一级代理时，无法启用百分比模版
             * */
            Float percent = entity.getPercent() / 100.0F; // 转换为比例
            UserInfoTable currentUser = this.userInfoRepository.getFirstById(entity.getAgentId());

            // The superior is found through the current agent's pid, and its level code and point
            // row decide whether a percentage template is allowed.
            UserInfoTable superUser = this.userInfoRepository.getFirstById(currentUser.getPid());
            if (superUser == null) {
                throw new ServiceException("cant_not_use_percent");
            }
            AgentLevelTable agentLevelTable = this.agentLevelRepository.getOne(superUser.getAgentLevel());
            AgentPointTable superPoint = this.agentPointRepository.findFirstByAgentId(superUser.getId());
            if (superPoint == null) {
                throw new ServiceException(localeMessage.getMessage("current_user_point_template_not_exists"));
            }
            // Allowed only if the superior itself uses a percentage template (type 2) or its level
            // code is level_primary; any other superior rejects the request.
            if (superPoint.getType() != 2 && !"level_primary".equalsIgnoreCase(agentLevelTable.getLevelCode())) {
                throw new ServiceException("cant_not_use_percent");
            }

            // Each value is the superior's value times the factor: a superior classicFx of 10 with
            // percent 50 gives 10 × 0.5 = 5.0.
            table.setNewClassicFx(superPoint.getClassicFx() * percent);
            table.setNewClassicCfd(superPoint.getClassicCfd() * percent);
            table.setNewClassicIndex(superPoint.getClassicIndex() * percent);
            table.setNewClassicMetal(superPoint.getClassicMetal() * percent);
            table.setNewVipFx(superPoint.getVipFx() * percent);
            table.setNewVipCfd(superPoint.getVipCfd() * percent);
            table.setNewVipIndex(superPoint.getVipIndex() * percent);
            table.setNewVipMetal(superPoint.getVipMetal() * percent);
            table.setNewInstantFx(superPoint.getInstantFx() * percent);
            table.setNewInstantMetal(superPoint.getInstantMetal() * percent);
            table.setNewInstantIndex(superPoint.getInstantIndex() * percent);
            table.setNewComPointOne(superPoint.getComPointOne() * percent);
            table.setNewComPointTwo(superPoint.getComPointTwo() * percent);


            // The old percent recorded is the superior's percent, while the new percent is the raw
            // request value on the 0 to 100 scale.
            table.setOldPercent(superPoint.getPercent());
            table.setNewPercent(entity.getPercent());
        }
        table.setStatus(Constants.APPLY_STATUS);
        table.setAgentId(entity.getAgentId());
        table.setType(entity.getType());
        // pointId is taken from newPointId for every type, including percentage requests.
        table.setPointId(entity.getNewPointId());
        table.setAddIp(entity.getAddIp());
        table.setAddUser(entity.getAddUser());
        table.setAddTime(entity.getAddTime());
        this.agentPointRecordRepository.save(table);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void validPointChangeById(Long id) throws Exception {
        AgentPointRecordTable agentPointRecordTable = this.agentPointRecordRepository.getFirstById(id);
        if (agentPointRecordTable == null) {
            throw new ServiceException("record_not_found");
        }
        AgentPointTable agentPointTable = this.agentPointRepository.getFirstByAgentId(agentPointRecordTable.getAgentId());
        if (agentPointTable == null) {
            throw new ServiceException("record_not_found");
        }

        // Only system-template records are applied; for other types nothing is saved and the
        // record keeps its status.
        if(agentPointRecordTable.getType().equals(1)){ // 系统模版
            // Copies the new classic, vip and instant values and both com points from the record
            // onto the agent's live point row before saving it.
            agentPointTable.setClassicFx(agentPointRecordTable.getNewClassicFx());
            agentPointTable.setClassicCfd(agentPointRecordTable.getNewClassicCfd());
            agentPointTable.setClassicIndex(agentPointRecordTable.getNewClassicIndex());
            agentPointTable.setClassicMetal(agentPointRecordTable.getNewClassicMetal());
            agentPointTable.setVipFx(agentPointRecordTable.getNewVipFx());
            agentPointTable.setVipCfd(agentPointRecordTable.getNewVipCfd());
            agentPointTable.setVipIndex(agentPointRecordTable.getNewVipIndex());
            agentPointTable.setVipMetal(agentPointRecordTable.getNewVipMetal());
            agentPointTable.setInstantFx(agentPointRecordTable.getNewInstantFx());
            agentPointTable.setInstantMetal(agentPointRecordTable.getNewInstantMetal());
            agentPointTable.setInstantIndex(agentPointRecordTable.getNewInstantIndex());
            agentPointTable.setComPointOne(agentPointRecordTable.getNewComPointOne());
            agentPointTable.setComPointTwo(agentPointRecordTable.getNewComPointTwo());
            this.agentPointRepository.save(agentPointTable);
            // Status and validTime are written after the point row is saved, in the same
            // transaction, so a failure rolls both back.
            agentPointRecordTable.setStatus(Constants.PASSED_STATUS);
            agentPointRecordTable.setValidTime(new Date());
            this.agentPointRecordRepository.save(agentPointRecordTable);
        }
    }

    @Override
    public BaseResultWithPagerDto<List<AgentPointRecordDto>> getList(AgentPointRecordListEntity entity) throws Exception {
        // The total is counted first so the pager can be built; a zero total returns early and
        // skips the list query.
        Integer count = this.agentPointRecordDao.countSearch(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        if (count <= 0) {
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }
        List<AgentPointRecordView> views = this.agentPointRecordDao.listSearch(entity);
        List<AgentPointRecordDto> dtos = Lists.newArrayList();
        views.forEach(item -> {
            AgentPointRecordDto dto = new AgentPointRecordDto();
            BeanUtils.copyProperties(item, dto);
            // Status and type codes are mapped to message keys by TranslateUtil, then translated
            // by localeMessage for display.
            dto.setStatusName(localeMessage.getMessage(TranslateUtil.statusToName(dto.getStatus())));
            dto.setTypeName(localeMessage.getMessage(TranslateUtil.pointTypeToName(dto.getType())));
            dtos.add(dto);
        });
        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    /**
     * 查询代理返点详细信息
     */
    @Override
    public BaseResultDto<AgentPointDto> getPointByAgentId(Long agentId) throws Exception {
        AgentPointView agentPointTable = agentPointDao.findFirstViewByAgentId(agentId);
        if (agentPointTable == null) {
            // An agent with no point data gets an empty dto marked success rather than an error.
            return BaseResultDto.success(new AgentPointDto());
        }

        AgentPointDto agentPointDto = new AgentPointDto();
        BeanUtils.copyProperties(agentPointTable, agentPointDto);
        // Only the type gets a translated name here; the other fields are copied from the view as
        // they are.
        agentPointDto.setTypeName(localeMessage.getMessage(TranslateUtil.pointTypeToName(agentPointDto.getType())));

        return BaseResultDto.success(agentPointDto);
    }
}

/*
 * Maintains per-agent rebate and commission point settings, stored as JSON arrays of category
 * groups on an agent's union row and keyed by group category and symbol category. Reads go through
 * getPointsByAgentId, which pairs an agent's own groups with a ceiling taken from its superior's
 * groups or from category defaults, using convertUnionToDto and fillUnionDto, and then trims the
 * result with filterAgentPointResult. Writes run addPoint, saveOperateRecord, savePoints and
 * validateUnionPointsEntity in that order: a stamp-prefix permission check, a before/after
 * operation record, checks that points are not negative, not above the superior's and not below
 * stored subordinates' points, and then an upsert. dealAgentBelongChange rechecks or rebuilds the
 * settings after an agent moves under a new superior and then re-applies the specific plans. Apart
 * from its injected collaborators and the fixed country code, the class keeps no state between
 * calls.
 */
package com.crm.ib.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.ib.dao.mapper.AgentLevelDao;
import com.crm.ib.dao.mapper.AgentPointUnionDao;
import com.crm.ib.dao.repository.CustomInfoRepository;
import com.crm.ib.dao.repository.CustomOpreateRecordRepository;
import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.AgentPointUnionSpecificService;
import com.crm.ib.service.AgentPointVnService;
import com.crm.ib.service.CustomGroupCategoryService;
import com.crm.ib.service.CustomInfoService;
import com.crm.rely.backend.core.dto.agent.point.AgentPointSymbolCategoryDto;
import com.crm.rely.backend.core.dto.agent.point.AgentPointUnionDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.agent.point.AgentPointCommissionGroupEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointRebateGroupEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointSymbolCategoryEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionAddEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionPointsAddEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificAddEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificEntity;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.core.enums.SymbolType;
import com.crm.rely.backend.core.pojo.table.AgentPointUnionTable;
import com.crm.rely.backend.core.pojo.table.CustomGroupCategoryTable;
import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.core.pojo.table.CustomOperateRecordTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Spring bean whose fields are only injected collaborators, a logger and a constant, so concurrent
 * calls share no mutable data held by this class.
 */
@Service
public class AgentPointVnServiceImpl implements AgentPointVnService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Every group-category lookup in this class that takes a country receives this value, so
     * category names and default points all come from this one country's rows.
     */
    private final  String COUNTRY_CODE = "CN";

    @Autowired
    private AgentPointUnionDao agentPointUnionDao;

    @Autowired
    private AgentInfoService agentInfoService;

    @Autowired
    private AgentLevelDao agentLevelDao;

    @Autowired
    private CustomGroupCategoryService customGroupCategoryService;

    @Autowired
    private CustomInfoService customInfoService;

    @Autowired
    private AgentPointUnionSpecificService agentPointUnionSpecificService;

    @Autowired
    private CustomOpreateRecordRepository customOpreateRecordRepository;

    @Autowired
    private CustomInfoRepository customInfoRepository;

    /**
     * Returns one DTO per group category holding the agent's own rebates and commissions next to
     * the ceiling values (the super lists). Which source supplies each side depends on whether the
     * agent has a stored row, on its level, and on whether the call arrives by agent id or by
     * customer id.
     */
    @Override
    public List<AgentPointUnionDto> getPointsByAgentId(Long agentId, Long customId, IbInfoEntity currentUser) throws ServiceException {
        try {
            // A positive agentId selects the agent path; zero or a negative value falls through to
            // resolving the agent from customId.
            if(agentId > 0){
                UserInfoTable currentAgent = agentInfoService.findDataById(agentId);
                if(currentAgent == null){
                    throw new ServiceException("Ib info not found");
                }
                // The target agent's stamp must begin with the caller's stamp, otherwise the
                // request is refused; addPoint applies the same prefix test.
                if(!currentAgent.getStamp().startsWith(currentUser.getStamp())){
                    throw new ServiceException("Not permit");
                }
                // With no displayable categories for the agent, the result is empty and no union
                // rows are read.
                List<CustomGroupCategoryTable> customGroupCategoryTables = customGroupCategoryService.findAllDisplayDataByCountry(COUNTRY_CODE, agentId);
                if(CollectionUtils.isEmpty(customGroupCategoryTables)){
                    return Lists.newArrayList();
                }
                AgentPointUnionTable agentPointUnionTable = agentPointUnionDao.findByAgentId(agentId);
                // The level id stored on the agent is turned into a level number. Only level 1 is
                // treated specially below, and a level that cannot be resolved yields an empty
                // list rather than an error.
                Integer agentLevel = getAgentLevelById(currentAgent.getAgentLevel());
                if (agentLevel == null) {
                    return Lists.newArrayList();
                }
                if(agentPointUnionTable == null){
                    // A level-1 agent with no stored row sees the category defaults as both its
                    // own values and its ceiling.
                    if(agentLevel.equals(1)){
                        return getMasterAgentPointUnion(customGroupCategoryTables);
                    }
                    // Other levels with no stored row show only the parent's row as the ceiling;
                    // with null as self, the isSubAgent filter keeps just the categories whose
                    // superior group has valid above zero.
                    AgentPointUnionTable superAgentPointUnionTable = agentPointUnionDao.findByAgentId(currentAgent.getPid());
                    if(superAgentPointUnionTable == null){
                        throw new ServiceException("Please wait until the upstream ib has completed the commission configuration before trying again.");
                    }
                    return filterAgentPointResult(convertUnionToDto(null, superAgentPointUnionTable, true), agentId);
                }
                // A level-1 agent with a stored row is compared against category defaults built in
                // memory, which act as the superior side. After filtering, mergeMasterAgentPoint
                // fills any ceiling list that is still empty from the agent's own values.
                if(agentLevel.equals(1)){
                    return mergeMasterAgentPoint(filterAgentPointResult(
                            convertUnionToDto(agentPointUnionTable, convertGroupCategoryTableToAgentPointUnionTable(customGroupCategoryTables, agentId)),
                            agentId));
                }
                // For deeper agents the ceiling is the parent's stored row, found through pid;
                // without that row the configuration cannot be shown and an exception is raised.
                AgentPointUnionTable superAgentPointUnionTable = agentPointUnionDao.findByAgentId(currentAgent.getPid());
                if(superAgentPointUnionTable == null){
                    throw new ServiceException("Please wait until the upstream ib has completed the commission configuration before trying again.");
                }
                return filterAgentPointResult(convertUnionToDto(agentPointUnionTable, superAgentPointUnionTable, true), agentId);
            }
            // Customer path: the agent id is replaced by the customer's owning agent, and every
            // later lookup uses that agent's data.
            agentId = customInfoService.getAgentIdById(customId);
            if(agentId == null){
                throw new ServiceException("Not permit");
            }
            UserInfoTable agentInfo = agentInfoService.findDataById(agentId);
            if(agentInfo == null){
                throw new ServiceException("Not permit");
            }
            // When that agent's role id is not -1, the category defaults are returned as both own
            // and ceiling lists; only role id -1 goes on to read the stored row.
            if(agentInfo.getRoleId() != -1){
                List<CustomGroupCategoryTable> customGroupCategoryTables = customGroupCategoryService.findAllDisplayDataByCountry(COUNTRY_CODE, agentInfo.getId());
                return getMasterAgentPointUnion(customGroupCategoryTables);
            }
            AgentPointUnionTable superAgentPointUnionTable = agentPointUnionDao.findByAgentId(agentId);
            if(superAgentPointUnionTable == null){
                throw new ServiceException("Please wait until the upstream ib has completed the commission configuration before trying again.");
            }
            // The agent's stored row is placed on the superior side with no own data. Unlike the
            // agent path, this result gets no filterAgentPointResult pass.
            return convertUnionToDto(null, superAgentPointUnionTable);
        } catch (Exception e) {
            logger.error("getPointsByAgentId:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Changes the DTOs in place and returns the same list. When a DTO has own rebates but an empty
     * ceiling list, the ceiling gets a copy made by a JSON round trip, so later edits to one list
     * do not reach the other. Commissions are handled the same way. Example: rebates holding
     * symbol 1 at 2.5 and empty superRebates give superRebates a new entry with symbol 1 at 2.5.
     */
    private List<AgentPointUnionDto> mergeMasterAgentPoint(List<AgentPointUnionDto> dtos) throws ServiceException {
        try {
            for (AgentPointUnionDto dto : dtos) {
                if(!CollectionUtils.isEmpty(dto.getRebates()) && CollectionUtils.isEmpty(dto.getSuperRebates())){
                    dto.setSuperRebates(JSON.parseArray(JSON.toJSONString(dto.getRebates()), AgentPointSymbolCategoryDto.class));
                }
                if(!CollectionUtils.isEmpty(dto.getCommissions()) && CollectionUtils.isEmpty(dto.getSuperCommissions())){
                    dto.setSuperCommissions(JSON.parseArray(JSON.toJSONString(dto.getCommissions()), AgentPointSymbolCategoryDto.class));
                }
            }
            return dtos;
        } catch (Exception e) {
            logger.error("mergeMasterAgentPoint:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Runs in one transaction that rolls back on any exception. A missing agent or a failed
     * stamp-prefix check returns an error result instead of throwing. The before snapshot comes
     * from getPointsByAgentId, so an agent whose parent has no stored row fails here before
     * anything is written.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> addPoint(AgentPointUnionAddEntity entity, IbInfoEntity currentUser) throws ServiceException {
        try {
            UserInfoTable currentAgent = agentInfoService.findDataById(entity.getAgentId());
            if(currentAgent == null){
                return BaseResultDto.error("Ib info not found");
            }
            if(!currentAgent.getStamp().startsWith(currentUser.getStamp())){
                return BaseResultDto.error("Not permit");
            }
            List<AgentPointUnionDto> bDtos = getPointsByAgentId(entity.getAgentId(), entity.getCustomId(), currentUser);
            // The operation record stores the settings read just before the save next to the
            // submitted points, and it is written before savePoints runs its validation.
            saveOperateRecord(entity, bDtos, currentAgent, currentUser);
            // The pid set here is read by validateUnionPointsEntity to find the superior, and that
            // method may overwrite it before the row is stored.
            entity.setPid(currentAgent.getPid());
            savePoints(entity);
            return BaseResultDto.success();
        } catch (Exception e) {
            logger.error("addPoint:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Writes an audit record for a points change. Group category names from the country map are
     * set on the submitted points first, so the record's after-JSON carries names; ids missing
     * from the map get null names.
     */
    public void saveOperateRecord(AgentPointUnionAddEntity entity, List<AgentPointUnionDto> bDtos, UserInfoTable currentAgent, IbInfoEntity currentUser) throws ServiceException {
        Map<Long, String> groupNameMap = customGroupCategoryService.mapAllCustomGroupCategoryNameByCountry(COUNTRY_CODE);
        List<AgentPointUnionPointsAddEntity> points = entity.getPoints();
        for (AgentPointUnionPointsAddEntity pointEntity : points) {
            pointEntity.setGroupCategoryName(groupNameMap.get(pointEntity.getGroupCategoryId()));
        }
        // The record is tied to the customer row that shares the agent's CId; without such a row
        // the change goes unrecorded but is not rejected.
        CustomInfoTable customTable = customInfoRepository.getFirstByCId(currentAgent.getCId());
        if(customTable == null){
            return;
        }
        // The record builder may return null, and in that case nothing is saved.
        CustomOperateRecordTable recordTable = CustomOperateRecordTable.build(customTable, 8, JSON.toJSONString(bDtos), JSON.toJSONString(points));
        if(recordTable == null){
            return;
        }
        recordTable.setOperateName(currentUser.getName());
        recordTable.setAddUser(currentUser.getId());
        recordTable.setOperateUser(1);
        customOpreateRecordRepository.save(recordTable);
    }

    /**
     * Validates a submitted configuration in three steps and changes entity.pid along the way. The
     * pid ends up 0 unless the superior has role id -1, in which case it holds the superior's id,
     * and savePoints stores that value.
     */
    private void validateUnionPointsEntity(AgentPointUnionAddEntity entity) throws Exception {
        UserInfoTable superAgent = agentInfoService.findDataById(entity.getPid());
        if(superAgent == null){
            throw new ServiceException("Ib info not found");
        }
        // The pid is cleared before any check, so a superior that is not role id -1 leaves a
        // stored pid of 0.
        entity.setPid(0L);
        AgentPointUnionEntity unionEntity = convertAddEntityToUnionEntity(entity);
        // Negative points in any group reject the whole submission.
        if(!validateUnionEntity(unionEntity)){
            throw new ServiceException("The rebate configuration is incorrect.");
        }

        // Only a superior with role id -1 imposes a ceiling, and only when it has a stored row;
        // otherwise the new points are not compared upward.
        if(superAgent.getRoleId().equals(-1L)){
            AgentPointUnionTable superUnionTable = agentPointUnionDao.findByAgentId(superAgent.getId());
            if(superUnionTable != null){
                if(!comparePoints(convertUnionTableToUnionEntity(superUnionTable), unionEntity)){
                    throw new ServiceException("Sub-ib rebates must not exceed the superior’s rebates.");
                }
            }
            entity.setPid(superAgent.getId());
        }
        //1. 查出该代理的所有下级代理
        List<Long> subIds = agentInfoService.getSubIdsByAgentId(entity.getAgentId());
        // Without subordinates there is nothing to check downward, and the submission is accepted.
        if(CollectionUtils.isEmpty(subIds)){
            return;
        }
        // Only rows that exist are compared. Each subordinate's stored points must be at or below
        // the newly submitted ones, so lowering a parent under an existing child is refused.
        List<AgentPointUnionTable> subs = agentPointUnionDao.findByAgentIdIn(subIds);
        for (AgentPointUnionTable sub : subs) {
            if(!comparePoints(convertAddEntityToUnionEntity(entity), convertUnionTableToUnionEntity(sub))){
                throw new ServiceException("Sub-ib rebates must not exceed the superior’s rebates.");
            }
        }
    }

    /**
     * Returns false as soon as any symbol point in any commission group or rebate group is below
     * zero; zero is allowed. The labelled break leaves both loops at once. Example: one group with
     * points 1.0 and -0.5 gives false, and the rebate loop is never reached.
     */
    private boolean validateUnionEntity(AgentPointUnionEntity unionEntity) throws ServiceException {
        try {
            boolean valid = true;
            inner_break:
            for (AgentPointCommissionGroupEntity commissionEntity : unionEntity.getCommissionEntities()) {
                if (!valid) {
                    break inner_break;
                }
                for (AgentPointSymbolCategoryEntity symbolPoint : commissionEntity.getSymbolPoints()) {
                    if (symbolPoint.getPoint() < 0f) {
                        valid = false;
                        break inner_break;
                    }
                }
            }
            if (!valid) {
                return false;
            }
            inner_break:
            for (AgentPointRebateGroupEntity rebateEntity : unionEntity.getRebateGroupEntities()) {
                if (!valid) {
                    break inner_break;
                }
                for (AgentPointSymbolCategoryEntity symbolPoint : rebateEntity.getSymbolPoints()) {
                    if (symbolPoint.getPoint() < 0f) {
                        valid = false;
                        break inner_break;
                    }
                }
            }
            return valid;
        } catch (Exception e) {
            logger.error("validateUnionEntity:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Builds the default row from the country's displayable categories, with every group marked
     * valid 1 and pid 0, and upserts it for the agent. An empty category list throws and writes
     * nothing.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void initMasterAgentPoint(Long agentId) throws ServiceException {
        try {
            List<CustomGroupCategoryTable> customGroupCategoryTables = customGroupCategoryService.findAllDisplayDataByCountry(COUNTRY_CODE, agentId);
            if(CollectionUtils.isEmpty(customGroupCategoryTables)){
                throw new ServiceException("Default configuration missing");
            }
            AgentPointUnionTable table = convertGroupCategoryTableToAgentPointUnionTable(customGroupCategoryTables, agentId);
            agentPointUnionDao.upsert(table);
        } catch (Exception e) {
            logger.error("initMasterAgentPoint:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Runs in a new transaction of its own, committed or rolled back apart from any caller's
     * transaction. The subordinates' specific plans are read first, before any deletion below can
     * change them, and are re-applied at the end.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public void dealAgentBelongChange(Long agentId, Long newSuperId) throws ServiceException {
        try {
            UserInfoTable currentAgent = agentInfoService.findDataById(agentId);
            if (currentAgent == null) {
                throw new ServiceException("info_not_found");
            }
            UserInfoTable supperAgent = agentInfoService.findDataById(newSuperId);
            if(supperAgent == null){
                throw new ServiceException("info_not_found");
            }
            List<AgentPointUnionSpecificEntity> subsSpecificData = agentPointUnionSpecificService.findSubsSpecificData(agentId);
            // Under a role id -1 superior with no stored row, the agent's subtree rows are deleted
            // and the method returns early, so the specific plans are not re-applied on this path.
            if(supperAgent.getRoleId().equals(-1L)) {
                AgentPointUnionTable superPoint = agentPointUnionDao.findByAgentId(newSuperId);
                if (superPoint == null) {
                    clearUnionPointTree(currentAgent);
                    return;
                }
                AgentPointUnionTable currentPoint = agentPointUnionDao.findByAgentId(agentId);
                // With a stored row, the agent keeps its points and gets the new pid only if none
                // exceeds the new superior's; otherwise its subtree rows are cleared. An agent
                // with no stored row is left as it is.
                if (currentPoint != null) {
                    if (!comparePoints(convertUnionTableToUnionEntity(superPoint), convertUnionTableToUnionEntity(currentPoint))) {
                        clearUnionPointTree(currentAgent);
                    } else {
                        agentPointUnionDao.updatePidByAgentId(agentId, newSuperId);
                    }
                }
            }else{
                // 1. 删除当前代理的返佣配置
                deleteByAgentIds(Arrays.asList(agentId));
                // 2. 初始化返佣配置
                initMasterAgentPoint(agentId);
            }
            // 3. 批量添加指定返佣规划
            addTreeSpecific(subsSpecificData);
        } catch (Exception e) {
            logger.error("dealAgentBelongChange:" + e.getMessage(), e);
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Re-applies specific plans: for each entry, an add request with that entry's own agent id and
     * group category is passed to the specific-plan service. A null or empty list does nothing.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addTreeSpecific(List<AgentPointUnionSpecificEntity> subsSpecificData) throws ServiceException {
        try {
            if(CollectionUtils.isEmpty(subsSpecificData)){
                return;
            }
            for (AgentPointUnionSpecificEntity subsSpecificDatum : subsSpecificData) {
                AgentPointUnionSpecificAddEntity rebateEntity = new AgentPointUnionSpecificAddEntity();
                rebateEntity.setAgentId(subsSpecificDatum.getAgentId());
                rebateEntity.setGroupCategory(subsSpecificDatum.getGroupCategory());
                agentPointUnionSpecificService.addTree(rebateEntity);
            }
        } catch (Exception e) {
            logger.error("addTreeSpecific:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Removes specific plans for the given categories. Unlike addTreeSpecific, every request uses
     * the agentId argument rather than each entry's own agent id. A null or empty list does
     * nothing.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void clearTreeSpecific(List<AgentPointUnionSpecificEntity> subsSpecificData, Long agentId) throws ServiceException {
        try {
            if(CollectionUtils.isEmpty(subsSpecificData)){
                return;
            }
            for (AgentPointUnionSpecificEntity subsSpecificDatum : subsSpecificData) {
                AgentPointUnionSpecificAddEntity rebateEntity = new AgentPointUnionSpecificAddEntity();
                rebateEntity.setAgentId(agentId);
                rebateEntity.setGroupCategory(subsSpecificDatum.getGroupCategory());
                agentPointUnionSpecificService.removeTree(rebateEntity);
            }
        } catch (Exception e) {
            logger.error("clearTreeSpecific:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Collects the categories the agent has enabled. A group counts when valid is at least 1 (null
     * counts as 0) and it has symbol points; rebate groups are scanned first and duplicates are
     * skipped. The ids are then limited to the service's valid category list. Example: rebates cat
     * 3 valid 1 with points and cat 4 valid 0, commissions cat 3 valid 1 and cat 5 with no points,
     * gives [3], kept only if 3 is in the valid list.
     */
    @Override
    public List<Long> getValidGroupCategoryIdForAgent(Long agentId) throws ServiceException {
        try {
            List<Long> ids = Lists.newArrayList();
            AgentPointUnionTable unionTable = agentPointUnionDao.findByAgentId(agentId);
            if(unionTable != null){
                AgentPointUnionEntity unionEntity = convertUnionTableToUnionEntity(unionTable);
                unionEntity.getRebateGroupEntities().forEach(rebateGroupEntity -> {
                    if(Optional.ofNullable(rebateGroupEntity.getValid()).orElse(0) >= 1
                            && !CollectionUtils.isEmpty(rebateGroupEntity.getSymbolPoints())
                            && !ids.contains(rebateGroupEntity.getGroupCategory())){
                        ids.add(rebateGroupEntity.getGroupCategory());
                    }
                });
                unionEntity.getCommissionEntities().forEach(commissionGroupEntity -> {
                    if(Optional.ofNullable(commissionGroupEntity.getValid()).orElse(0) >= 1
                            && !CollectionUtils.isEmpty(commissionGroupEntity.getSymbolPoints())
                            && !ids.contains(commissionGroupEntity.getGroupCategory())){
                        ids.add(commissionGroupEntity.getGroupCategory());
                    }
                });
            }
            List<Long> validCategories = customGroupCategoryService.getAllValidCategoryIdsForDifferentCountry();
            ids.removeIf(id -> !validCategories.contains(id));
            return ids;
        } catch (Exception e) {
            logger.error("getValidGroupCategoryIdForAgent:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Deletes the union rows of every id returned by the tree lookup for this agent; an empty
     * lookup deletes nothing.
     */
    @Transactional(rollbackFor = Exception.class)
    public void clearUnionPointTree(UserInfoTable currentAgent) throws ServiceException {
        try{
            List<Long> ids = agentInfoService.findTreeSubIdsById(currentAgent.getId());
            if(CollectionUtils.isEmpty(ids)){
                return;
            }
            deleteByAgentIds(ids);
        }catch (Exception e){
            logger.error("clearUnionPointTree:" + e.getMessage(), e);
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Removes the union rows for the given agent ids, and any failure is rethrown with the
     * original exception kept as its cause.
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteByAgentIds(List<Long> ids) throws ServiceException {
        try{
            agentPointUnionDao.removeByAgentIdIn(ids);
        }catch (Exception e){
                logger.error("deleteByAgentIds:" + e.getMessage(), e);
                throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Returns true when every child point, in rebates and in commissions separately, has an entry
     * for the same group category and symbol category on the superior side that is at least as
     * high; equal values pass. Groups with no symbol points are left out on both sides, and a null
     * or empty group list counts as no entries.
     */
    private boolean comparePoints(AgentPointUnionEntity supperEntity, AgentPointUnionEntity childEntity) throws ServiceException {
        try{
            Map<Long, Map<Long, Float>> childRebatesMap = Maps.newHashMap();
            Map<Long, Map<Long, Float>> childCommissionsMap = Maps.newHashMap();

            if (!CollectionUtils.isEmpty(childEntity.getRebateGroupEntities())) {
                for (AgentPointRebateGroupEntity rebateGroupEntity : childEntity.getRebateGroupEntities()) {
                    if (CollectionUtils.isEmpty(rebateGroupEntity.getSymbolPoints())) {
                        continue;
                    }
                    // A category that appears in two groups is rebuilt here, so only the later
                    // group's symbols are compared; within a group a repeated symbol keeps its
                    // last point.
                    childRebatesMap.put(rebateGroupEntity.getGroupCategory(), Maps.newHashMap());
                    for (AgentPointSymbolCategoryEntity symbolPoint : rebateGroupEntity.getSymbolPoints()) {
                        childRebatesMap.get(rebateGroupEntity.getGroupCategory()).put(symbolPoint.getSymbolCategory(), symbolPoint.getPoint());
                    }
                }
            }
            if (!CollectionUtils.isEmpty(childEntity.getCommissionEntities())) {
                for (AgentPointCommissionGroupEntity commissionEntity : childEntity.getCommissionEntities()) {
                    if (CollectionUtils.isEmpty(commissionEntity.getSymbolPoints())) {
                        continue;
                    }
                    childCommissionsMap.put(commissionEntity.getGroupCategory(), Maps.newHashMap());
                    for (AgentPointSymbolCategoryEntity symbolPoint : commissionEntity.getSymbolPoints()) {
                        childCommissionsMap.get(commissionEntity.getGroupCategory()).put(symbolPoint.getSymbolCategory(), symbolPoint.getPoint());
                    }
                }
            }


            Map<Long, Map<Long, Float>> superRebatesMap = Maps.newHashMap();
            Map<Long, Map<Long, Float>> superCommissionsMap = Maps.newHashMap();
            if(!CollectionUtils.isEmpty(supperEntity.getRebateGroupEntities())){
                for (AgentPointRebateGroupEntity rebateGroupEntity : supperEntity.getRebateGroupEntities()) {
                    if(CollectionUtils.isEmpty(rebateGroupEntity.getSymbolPoints())){
                        continue;
                    }
                    superRebatesMap.put(rebateGroupEntity.getGroupCategory(), Maps.newHashMap());
                    for (AgentPointSymbolCategoryEntity symbolPoint : rebateGroupEntity.getSymbolPoints()) {
                        superRebatesMap.get(rebateGroupEntity.getGroupCategory()).put(symbolPoint.getSymbolCategory(), symbolPoint.getPoint());
                    }
                }
            }

            if(!CollectionUtils.isEmpty(supperEntity.getCommissionEntities())){
                for (AgentPointCommissionGroupEntity commissionEntity : supperEntity.getCommissionEntities()) {
                    if(CollectionUtils.isEmpty(commissionEntity.getSymbolPoints())){
                        continue;
                    }
                    superCommissionsMap.put(commissionEntity.getGroupCategory(), Maps.newHashMap());
                    for (AgentPointSymbolCategoryEntity symbolPoint : commissionEntity.getSymbolPoints()) {
                        superCommissionsMap.get(commissionEntity.getGroupCategory()).put(symbolPoint.getSymbolCategory(), symbolPoint.getPoint());
                    }
                }
            }
            // Example: superior rebates hold category 1, symbol 2 at 3.0. A child at 3.5 fails, a
            // child at 3.0 passes, a child listing symbol 4 fails because the superior has no such
            // entry, and a child with no groups passes.
            boolean valid = true;

            inner_break:
            for (Long categoryId : childRebatesMap.keySet()) {
                if (!valid) {
                    break;
                }
                for (Long symbol : childRebatesMap.get(categoryId).keySet()) {
                    Map<Long, Float> superSymboldMap = superRebatesMap.get(categoryId);
                    // A category or symbol the superior lacks counts as exceeding it, while extra
                    // superior entries are ignored.
                    if (superSymboldMap == null || superSymboldMap.get(symbol) == null || superSymboldMap.get(symbol) < childRebatesMap.get(categoryId).get(symbol)) {
                        valid = false;
                        break inner_break;
                    }
                }
            }
            inner_break:
            for (Long categoryId : childCommissionsMap.keySet()) {
                if (!valid) {
                    break inner_break;
                }
                for (Long symbol : childCommissionsMap.get(categoryId).keySet()) {
                    Map<Long, Float> superSymboldMap = superCommissionsMap.get(categoryId);
                    if (superSymboldMap == null || superSymboldMap.get(symbol) == null || superSymboldMap.get(symbol) < childCommissionsMap.get(categoryId).get(symbol)) {
                        valid = false;
                        break inner_break;
                    }
                }
            }
            // valid stays true only if neither loop found a child point above the superior's.
            return valid;
        }catch (Exception e){
            logger.error("comparePoints:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Validation runs first because it sets the pid that is stored. The groups are then rebuilt
     * from the submitted points and written as the same JSON arrays that fillUnionDto and
     * convertUnionTableToUnionEntity read back. The modify time is taken from the add time.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void savePoints(AgentPointUnionAddEntity entity) throws ServiceException {
        try {
            validateUnionPointsEntity(entity);
            AgentPointUnionTable table = new AgentPointUnionTable();
            AgentPointUnionEntity unionEntity = convertAddEntityToUnionEntity(entity);
            table.setAgentId(unionEntity.getAgentId());
            table.setCustomId(entity.getCustomId());
            table.setRebates(JSON.toJSONString(unionEntity.getRebateGroupEntities()));
            table.setCommissions(JSON.toJSONString(unionEntity.getCommissionEntities()));
            table.setPid(entity.getPid());
            table.setAddTime(entity.getAddTime());
            table.setAddUser(entity.getAddUser());
            table.setModifyTime(entity.getAddTime());
            table.setModifyUser(entity.getModifyUser());
            agentPointUnionDao.upsert(table);
        } catch (Exception e) {
            logger.error("savePoints:" +e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }



    /**
     * Turns the submitted per-category points into a union entity, copying only symbol category
     * and point. A rebate group is added only when its rebates list is non-empty, while a
     * commission group is added whenever the list is non-null, even an empty one. Example: rebates
     * [] with commissions [] for category 9 gives no rebate group and one commission group for 9
     * with no symbol points.
     */
    private AgentPointUnionEntity convertAddEntityToUnionEntity(AgentPointUnionAddEntity entity) throws ServiceException {
        try {
            AgentPointUnionEntity unionEntity = new AgentPointUnionEntity();
            unionEntity.setAgentId(entity.getAgentId());
            List<AgentPointRebateGroupEntity> rebateGroupEntities = Lists.newArrayList();
            List<AgentPointCommissionGroupEntity> commissionEntities = Lists.newArrayList();
            for (AgentPointUnionPointsAddEntity point : entity.getPoints()) {
                AgentPointRebateGroupEntity agentPointRebateGroupEntity = new AgentPointRebateGroupEntity();
                agentPointRebateGroupEntity.setGroupCategory(point.getGroupCategoryId());
                agentPointRebateGroupEntity.setValid(point.getValid());
                agentPointRebateGroupEntity.setSymbolPoints(Lists.newArrayList());
                if (point.getRebates() != null && point.getRebates().size() > 0) {
                    for (AgentPointSymbolCategoryEntity rebate : point.getRebates()) {
                        AgentPointSymbolCategoryEntity symbolCategoryEntity = new AgentPointSymbolCategoryEntity();
                        symbolCategoryEntity.setSymbolCategory(rebate.getSymbolCategory());
                        symbolCategoryEntity.setPoint(rebate.getPoint());
                        agentPointRebateGroupEntity.getSymbolPoints().add(symbolCategoryEntity);
                    }
                    rebateGroupEntities.add(agentPointRebateGroupEntity);
                }
                AgentPointCommissionGroupEntity agentPointCommissionGroupEntity = new AgentPointCommissionGroupEntity();
                agentPointCommissionGroupEntity.setGroupCategory(point.getGroupCategoryId());
                agentPointCommissionGroupEntity.setValid(point.getValid());
                agentPointCommissionGroupEntity.setSymbolPoints(Lists.newArrayList());
                if (point.getCommissions() != null) {
                    for (AgentPointSymbolCategoryEntity commission : point.getCommissions()) {
                        AgentPointSymbolCategoryEntity symbolCategoryEntity = new AgentPointSymbolCategoryEntity();
                        symbolCategoryEntity.setSymbolCategory(commission.getSymbolCategory());
                        symbolCategoryEntity.setPoint(commission.getPoint());
                        agentPointCommissionGroupEntity.getSymbolPoints().add(symbolCategoryEntity);
                    }
                    commissionEntities.add(agentPointCommissionGroupEntity);
                }
            }
            unionEntity.setRebateGroupEntities(rebateGroupEntities);
            unionEntity.setCommissionEntities(commissionEntities);
            return unionEntity;
        } catch (Exception e) {
            logger.error("convertAddEntityToUnionEntity:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Merges the superior and own rows into DTOs keyed by group category. The superior side is
     * filled first, so the order follows the superior's rebate categories, then its commission
     * categories, then any categories only the agent has. When isSubAgent is true, entries whose
     * valid and superValid are both zero or null are dropped.
     */
    private List<AgentPointUnionDto> convertUnionToDto(AgentPointUnionTable selfPointTable,
                                                       AgentPointUnionTable superPointTable,
                                                       boolean isSubAgent) throws ServiceException {
        try {
            Map<Long, AgentPointUnionDto> dtoMap = new LinkedHashMap<>();
            Map<Long, String> groupNameMap = customGroupCategoryService.mapAllCustomGroupCategoryNameByCountry(COUNTRY_CODE);

            // 处理上级数据
            if (superPointTable != null) {
                fillUnionDto(dtoMap, superPointTable, groupNameMap, true);
            }

            // 处理自身数据
            if (selfPointTable != null) {
                fillUnionDto(dtoMap, selfPointTable, groupNameMap, false);
            }

            List<AgentPointUnionDto> dtos = new ArrayList<>(dtoMap.values());
            // 过滤无效数据
            if (isSubAgent) {
                ListIterator<AgentPointUnionDto> iterator = dtos.listIterator();
                while (iterator.hasNext()) {
                    AgentPointUnionDto dto = iterator.next();
                    // 保留条件：valid>0 或 superValid>0
                    if (Optional.ofNullable(dto.getValid()).orElse(0) > 0
                            || Optional.ofNullable(dto.getSuperValid()).orElse(0) > 0) {
                        continue;
                    }
                    iterator.remove();
                }
            }
            return dtos;
        } catch (Exception e) {
            logger.error("convertUnionToDto error", e);
            throw ServiceException.exception(Optional.ofNullable(e.getMessage()).orElse("convertUnionToDto error"));
        }
    }

    /**
     * Shorthand for the three-argument form with the invalid-entry filter switched on.
     */
    private List<AgentPointUnionDto> convertUnionToDto(AgentPointUnionTable selfPointTable, AgentPointUnionTable superPointTable) throws ServiceException {
        try{
            return convertUnionToDto(selfPointTable, superPointTable, true);
        }catch (Exception e){
            logger.error("convertUnionToDto error", e);
            throw ServiceException.exception(Optional.ofNullable(e.getMessage()).orElse("convertUnionToDto error"));
        }
    }

    /**
     * Parses both JSON columns into group lists, with a null column read as an empty array. For
     * each group it finds or creates the category's DTO, sets valid or superValid, and appends
     * symbol DTOs to the own or ceiling list.
     */
    private void fillUnionDto(Map<Long, AgentPointUnionDto> dtoMap,
                              AgentPointUnionTable table,
                              Map<Long, String> groupNameMap,
                              boolean isSuper) throws ServiceException {
        try {
            List<AgentPointRebateGroupEntity> rebates = JSON.parseArray(
                    Optional.ofNullable(table.getRebates()).orElse("[]"),
                    AgentPointRebateGroupEntity.class
            );

            List<AgentPointRebateGroupEntity> commissions = JSON.parseArray(
                    Optional.ofNullable(table.getCommissions()).orElse("[]"),
                    AgentPointRebateGroupEntity.class
            );

            // 处理后返
            rebates.forEach(group -> {
                AgentPointUnionDto dto = dtoMap.computeIfAbsent(group.getGroupCategory(), k -> buildBaseDto(k, groupNameMap));
                if(!isSuper){
                    dto.setValid(Optional.ofNullable(group.getValid()).orElse(0));
                }else {
                    dto.setSuperValid(Optional.ofNullable(group.getValid()).orElse(0));
                }
                group.getSymbolPoints().forEach(sp -> {
                    if (isSuper) {
                        dto.getSuperRebates().add(buildSymbolDto(sp));
                    } else {
                        dto.getRebates().add(buildSymbolDto(sp));
                    }
                });
            });

            // 处理佣金
            commissions.forEach(group -> {
                AgentPointUnionDto dto = dtoMap.computeIfAbsent(group.getGroupCategory(), k -> buildBaseDto(k, groupNameMap));
                if(!isSuper){
                    dto.setValid(group.getValid() == null ? 0 : group.getValid());
                }else {
                    dto.setSuperValid(Optional.ofNullable(group.getValid()).orElse(0));
                }
                group.getSymbolPoints().forEach(sp -> {
                    if (isSuper) {
                        dto.getSuperCommissions().add(buildSymbolDto(sp));
                    } else {
                        dto.getCommissions().add(buildSymbolDto(sp));
                    }
                });
            });
        } catch (Exception e) {
            logger.error("fillUnionDto:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * New DTOs start with valid 0, so a category found only on the superior side shows the agent
     * as not enabled there; a category missing from the country name map gets a null name.
     */
    private AgentPointUnionDto buildBaseDto(Long groupCategoryId, Map<Long, String> groupNameMap) {
        AgentPointUnionDto dto = AgentPointUnionDto.getInstance();
        dto.setGroupCategoryId(groupCategoryId);
        dto.setGroupCategoryName(groupNameMap.get(groupCategoryId));
        dto.setValid(0);
        return dto;
    }

    /**
     * The symbol name comes from the SymbolType entry matched by the symbol category code.
     */
    private AgentPointSymbolCategoryDto buildSymbolDto(AgentPointSymbolCategoryEntity entity) {
        return new AgentPointSymbolCategoryDto(
                entity.getSymbolCategory(),
                SymbolType.matchCode(entity.getSymbolCategory()).getDesc(),
                entity.getPoint()
        );
    }

    /**
     * Builds DTOs from category defaults. Own and ceiling lists are parsed separately from the
     * same JSON, so they start with equal values but are separate objects. The catch handles only
     * ServiceException, which is all convertToDto throws.
     */
    private List<AgentPointUnionDto> getMasterAgentPointUnion(List<CustomGroupCategoryTable> customGroupCategoryTables) throws ServiceException {
        try {
            List<AgentPointUnionDto> dtos = Lists.newArrayList();
            for (CustomGroupCategoryTable customGroupCategoryTable : customGroupCategoryTables) {
                AgentPointUnionDto agentPointUnionDto = AgentPointUnionDto.getInstance();
                agentPointUnionDto.setGroupCategoryId(customGroupCategoryTable.getId());
                agentPointUnionDto.setGroupCategoryName(customGroupCategoryTable.getCategoryName());
                agentPointUnionDto.setRebates(convertToDto(customGroupCategoryTable.getRebates()));
                agentPointUnionDto.setSuperRebates(convertToDto(customGroupCategoryTable.getRebates()));
                agentPointUnionDto.setCommissions(convertToDto(customGroupCategoryTable.getCommissions()));
                agentPointUnionDto.setSuperCommissions(convertToDto(customGroupCategoryTable.getCommissions()));
                dtos.add(agentPointUnionDto);
            }
            return dtos;
        } catch (ServiceException e) {
            logger.error("getMasterAgentPointUnion:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Parses the JSON and copies each entity into a DTO with the same-named properties, then adds
     * the symbol name. A null or empty string skips the loop and gives an empty list.
     */
    private List<AgentPointSymbolCategoryDto> convertToDto(String jsonString) throws ServiceException {
        try {
            List<AgentPointSymbolCategoryEntity> entities = JSON.parseArray(jsonString, AgentPointSymbolCategoryEntity.class);
            List<AgentPointSymbolCategoryDto> dtos = Lists.newArrayList();
            if (!Strings.isNullOrEmpty(jsonString)) {
                for (AgentPointSymbolCategoryEntity entity : entities) {
                    AgentPointSymbolCategoryDto dto = new AgentPointSymbolCategoryDto();
                    BeanUtils.copyProperties(entity, dto);
                    dto.setSymbolCategoryName(SymbolType.matchCode(entity.getSymbolCategory()).getDesc());
                    dtos.add(dto);
                }
            }
            return dtos;
        } catch (Exception e) {
            logger.error("convertToDto:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Returns the level number for a level id; a null result makes getPointsByAgentId return an
     * empty list.
     */
    private Integer getAgentLevelById(Long levelId) throws ServiceException {
        try{
            return agentLevelDao.findLevelNumById(levelId);
        }
        catch (Exception e){
            logger.error("getAgentLevelById:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }


    /**
     * Parses the stored JSON columns into group lists with no fallback for null columns, unlike
     * fillUnionDto, and copies agent id and pid.
     */
    private AgentPointUnionEntity convertUnionTableToUnionEntity(AgentPointUnionTable unionTable) throws ServiceException {
        try {
            AgentPointUnionEntity entity = new AgentPointUnionEntity();
            entity.setAgentId(unionTable.getAgentId());
            entity.setPid(unionTable.getPid());
            entity.setRebateGroupEntities(JSON.parseArray(unionTable.getRebates(), AgentPointRebateGroupEntity.class));
            entity.setCommissionEntities(JSON.parseArray(unionTable.getCommissions(), AgentPointCommissionGroupEntity.class));
            return entity;
        } catch (Exception e) {
            logger.error("convertUnionTableToUnionEntity:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Builds an unsaved default row: for each category, one rebate group and one commission group,
     * each valid 1, with symbol points parsed from the category's JSON (null reads as empty).
     * Example: category 3 with one rebate symbol and null commissions gives a rebate group for 3
     * holding that symbol and a commission group for 3 with no points. Add and modify user are the
     * agent id, and pid is 0.
     */
    private AgentPointUnionTable convertGroupCategoryTableToAgentPointUnionTable(List<CustomGroupCategoryTable> customGroupCategoryTables, Long agentId) throws ServiceException {
        try {
            AgentPointUnionTable table = new AgentPointUnionTable();
            table.setAgentId(agentId);
            table.setPid(0L);
            List<AgentPointRebateGroupEntity> rebateGroupEntities = Lists.newArrayList();
            List<AgentPointCommissionGroupEntity> commissionEntities = Lists.newArrayList();
            for (CustomGroupCategoryTable customGroupCategoryTable : customGroupCategoryTables) {
                AgentPointRebateGroupEntity rebateGroupEntity = new AgentPointRebateGroupEntity();
                rebateGroupEntity.setGroupCategory(customGroupCategoryTable.getId());
                rebateGroupEntity.setValid(1);
                rebateGroupEntity.setSymbolPoints(JSON.parseArray(Optional.ofNullable(customGroupCategoryTable.getRebates()).orElse("[]"), AgentPointSymbolCategoryEntity.class));
                rebateGroupEntities.add(rebateGroupEntity);
                AgentPointCommissionGroupEntity commissionGroupEntity = new AgentPointCommissionGroupEntity();
                commissionGroupEntity.setGroupCategory(customGroupCategoryTable.getId());
                commissionGroupEntity.setValid(1);
                commissionGroupEntity.setSymbolPoints(JSON.parseArray(Optional.ofNullable(customGroupCategoryTable.getCommissions()).orElse("[]"), AgentPointSymbolCategoryEntity.class));
                commissionEntities.add(commissionGroupEntity);
            }
            table.setAddUser(agentId);
            table.setModifyUser(agentId);
            table.setRebates(JSON.toJSONString(rebateGroupEntities));
            table.setCommissions(JSON.toJSONString(commissionEntities));
            return table;

        } catch (Exception e) {
            logger.error("convertGroupCategoryTableToAgentPointUnionTable:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Removes, in place, DTOs whose category is in neither the agent's specific-plan category list
     * nor the service's valid category list; repeated ids in the combined list do not matter.
     * Example: specific [12], valid [3, 5] keeps DTOs for 3, 5 and 12 and drops one for 7.
     */
    List<AgentPointUnionDto> filterAgentPointResult(List<AgentPointUnionDto> dtos, Long agentId) throws ServiceException {
        try {
            // 过滤规划结果
            List<Long> specificGroupCategoryIds = agentPointUnionSpecificService.findSubSpecificGroupCategoryId(agentId);
            List<Long> defaultGroupCategoryIds = customGroupCategoryService.getAllValidCategoryIdsForDifferentCountry();
            List<Long> allowedGroupCategoryIds = Lists.newArrayList();
            allowedGroupCategoryIds.addAll(specificGroupCategoryIds);
            allowedGroupCategoryIds.addAll(defaultGroupCategoryIds);
            dtos.removeIf(dto -> !allowedGroupCategoryIds.contains(dto.getGroupCategoryId()));
            return dtos;
        } catch (Exception e) {
            logger.error("filterAgentPointResult:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

}

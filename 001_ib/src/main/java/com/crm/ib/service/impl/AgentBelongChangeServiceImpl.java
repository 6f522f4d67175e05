/*
 * Moves an IB (agent) and its whole subtree under a new superior, and lists the log of such moves
 * page by page. add loads the agent, its old and new superiors and all subordinates sharing its
 * stamp prefix. It then changes parent, level, sales manager, stamps and rebate (point) records in
 * memory and writes everything in one transaction. A stamp is a path string in which each level
 * adds two characters, so prefix checks and length differences stand for ancestry and depth. The
 * private helpers walk the flat subordinate list by matching pid to rebuild levels and stamps from
 * the top down.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AgentBelongChangeDao;
import com.crm.ib.dao.mapper.AgentLevelDao;
import com.crm.ib.dao.mapper.AgentPointDao;
import com.crm.ib.dao.mapper.AgentPointRecordDao;
import com.crm.ib.dao.mapper.CustomLoginDao;
import com.crm.ib.dao.mapper.IbInfoDao;
import com.crm.ib.dao.mapper.SysPointDao;
import com.crm.ib.dao.mapper.UserRoleDao;
import com.crm.ib.service.AgentBelongChangeService;
import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.AgentPcExcludeService;
import com.crm.ib.service.CustomInfoService;
import com.crm.ib.service.SysPointService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.belong.AgentBelongChangeDto;
import com.crm.rely.backend.core.entity.ib.belong.AgentBelongChangeAddEntity;
import com.crm.rely.backend.core.entity.ib.belong.AgentBelongChangeListEntity;
import com.crm.rely.backend.core.pojo.table.AgentBelongChangeTable;
import com.crm.rely.backend.core.pojo.table.AgentLevelTable;
import com.crm.rely.backend.core.pojo.table.AgentPointTable;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.SysPointTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.table.UserRoleTable;
import com.crm.rely.backend.core.pojo.view.AgentBelongChangeView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.StampUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class AgentBelongChangeServiceImpl implements AgentBelongChangeService {

    private final Logger logger = LoggerFactory.getLogger(AgentBelongChangeServiceImpl.class);

    @Autowired
    private IbInfoDao ibInfoDao;

    @Autowired
    private LocaleMessage localeMessage;

    @Autowired
    private AgentPointDao agentPointDao;

    @Autowired
    private AgentPointRecordDao agentPointRecordDao;

    @Autowired
    private AgentBelongChangeDao agentBelongChangeDao;

    @Autowired
    private UserRoleDao userRoleDao;

    @Autowired
    private SysPointDao sysPointDao;

    @Autowired
    private AgentLevelDao agentLevelDao;

    @Autowired
    private CustomLoginDao customLoginDao;

    @Autowired
    private CustomInfoService customInfoService;

    @Autowired
    private SysPointService sysPointService;

    @Autowired
    private AgentInfoService agentInfoService;

    @Autowired
    private AgentPcExcludeService agentPcExcludeService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> add(AgentBelongChangeAddEntity entity) throws Exception {
        UserInfoTable currentAgent = ibInfoDao.getById(entity.getAgentId());
        if (currentAgent == null) {
            throw new ServiceException("agent_not_found");
        }

        // The old superior is the agent's current pid; it is only needed for the log row saved
        // near the end, but a missing one stops the move.
        UserInfoTable oldAgent = ibInfoDao.getById(currentAgent.getPid());
        if (oldAgent == null) {
            throw new ServiceException("old_agent_not_found");
        }
        UserInfoTable newAgent = ibInfoDao.getById(entity.getNewAgentId());
        if (newAgent == null) {
            throw new ServiceException("new_agent_not_found");
        }
        // 新上级不能是当前IB自己或其下级
        if (newAgent.getStamp().startsWith(currentAgent.getStamp())) {
            throw new ServiceException(localeMessage.getMessage("invalid_new_agent"));
        }

        // 角色
        List<UserRoleTable> roleTables = userRoleDao.findAll();
        Map<Long, UserRoleTable> roleMap = Maps.newHashMap();
        roleTables.forEach(item -> roleMap.put(item.getId(), item));

        // 代理商等级
        List<AgentLevelTable> levelTables = agentLevelDao.findAll();
        Map<Long, AgentLevelTable> levelMap = Maps.newHashMap();
        levelTables.forEach(item -> levelMap.put(item.getId(), item));

        // 下级IB
        List<UserInfoTable> subs = ibInfoDao.findAllByStamp(currentAgent.getStamp());
        // Largest stamp among the new superior's direct children; the moved agent's new stamp is
        // derived from it so that it does not clash with an existing sibling.
        String maxStamp = ibInfoDao.getMaxStampByPid(newAgent.getId());
        if (maxStamp == null) { // 新上级没有下级时, 从新上级的关系值后开始
            maxStamp = newAgent.getStamp() + "00";
        }

        // 未复核的返点记录
        List<Long> deletingPointAgentIds = Lists.newArrayList();
        // 新返点记录
        List<AgentPointTable> newPointRecords = Lists.newArrayList();

        // 切换到不同地区的IB及其下级
        List<UserInfoTable> updateAreaList = Lists.newArrayList();

        // Level numbers run from 1 at the top to 4 at the deepest, so an agent at level 4 cannot
        // take subordinates.
        int maxAgentLevel = 4;
        // 如果不是销售经理, 就调整到新代理商下
        if (newAgent.getRoleId() < 0) {
            // 获取新上级等级和当前ib下级深度, 两者相加不能超过4
            int newAgentLevel = getLevelNumByLevelId(levelMap, newAgent.getAgentLevel());
            // Example: new superior at level 2 and a subtree depth of 2 (the agent plus one layer)
            // give 4, which is allowed; level 3 plus depth 2 gives 5 and throws.
            int agentDeep = getSubsDeep(currentAgent, subs);
            if (newAgentLevel < maxAgentLevel) {
                if (newAgentLevel + agentDeep > 4) {
                    throw new ServiceException(localeMessage.getMessage("invalid_sub_agent_level_for_transfer"));
                }
                // 放到新代理商下
                currentAgent.setPid(newAgent.getId());
                // 更新等级
                currentAgent.setAgentLevel(getLevelIdByLevelNum(levelTables, newAgentLevel + 1));
                // Runs after the agent's own level is set, since the recursion reads it: level 3
                // makes direct children level 4, and so on down.
                setSubsAgentLevel(subs, levelMap, levelTables, currentAgent);
                // 更新销售经理id
                currentAgent.setSalesId(newAgent.getSalesId());
                setSubsSalesId(subs, newAgent.getSalesId());
                // 设置新关系值
                currentAgent.setStamp(StampUtil.getStamp(maxStamp));
                currentAgent.setPStamp(newAgent.getStamp());
                // 更新下级关系值
                setSubsStamp(subs, currentAgent.getStamp() + "00", currentAgent);
                // 因为放到新代理商下, 所以要删除IB和下级的未复核的返点记录，
                deletingPointAgentIds.add(currentAgent.getId());
                // The subtree's rebate rows are removed and nothing new is generated in this
                // branch, so the moved agents carry no rebate record after the move.
                deletingPointAgentIds.addAll(getSubsIds(subs));
                // 是否切换地区
                if (isDifferentArea(currentAgent, newAgent)) {
                    updateAreaList.add(currentAgent);
                    updateAreaList.addAll(subs);
                }
            } else {
                // 新上级等级已达最大, 不能再有下级
                if (getLevelNumByLevelId(levelMap, newAgent.getAgentLevel()) >= maxAgentLevel) {
                    throw new ServiceException(localeMessage.getMessage("agent_belong_new_agent_can_not_have_sub"));
                }
            }
        } else if ("ROLE_SALE".equalsIgnoreCase(roleMap.get(newAgent.getRoleId()).getCode())) { // 是销售经理
            // A level 1 agent keeps its level and keeps its subordinates' levels; only its parent
            // and sales manager change.
            if (getLevelNumByLevelId(levelMap, currentAgent.getAgentLevel()) == 1) { // 升级到销售经理下，归属到一级ib
                currentAgent.setPid(newAgent.getId());
                currentAgent.setSalesId(newAgent.getId());
                setSubsSalesId(subs, newAgent.getId());
                // 是否切换地区
                if (isDifferentArea(currentAgent, newAgent)) {
                    SysPointTable newPointTable = sysPointService.getInfoByAreaId(newAgent.getAreaId());
                    // The comparison is true only when every rate of the new area's main point is
                    // at least the old area's rate; if any rate drops, the subtree's rebates are
                    // deleted and only the agent gets the new area's main point.
                    if (!isNewPointGreaterThanOldPoint(sysPointService.getInfoByAreaId(currentAgent.getAreaId()), newPointTable)) {
                        // 因为放到新代理商下, 所以要删除IB和下级的未复核的返点记录，去掉相关返点
                        deletingPointAgentIds.add(currentAgent.getId());
                        deletingPointAgentIds.addAll(getSubsIds(subs));

                        currentAgent.setPointId(newPointTable.getId());
                        // 返点记录
                        newPointRecords.add(sysPointToAgentPoint(newPointTable, currentAgent));
                    } else {
                        // 找IB返点信息
                        AgentPointTable currentAgentPoint = agentPointDao.findFirstByAgentId(currentAgent.getId());
                        if (currentAgentPoint == null) {
                            currentAgentPoint = new AgentPointTable();
                        }
                        // 返点类型  1：主返点  2：比例返点
                        Integer pointType = currentAgentPoint.getType() == null ? 1 : currentAgentPoint.getType();
                        // 返点比例
                        Float percent = currentAgentPoint.getPercent() == null ? 0f : currentAgentPoint.getPercent();

                        // 去掉旧的返点记录, 由新返点记录替代
                        deletingPointAgentIds.add(currentAgent.getId());
                        deletingPointAgentIds.addAll(getSubsIds(subs));

                        currentAgent.setPointId(newPointTable.getId());
                        newPointRecords.addAll(genNewPointRecords(currentAgent, subs, newPointTable, percent, pointType));
                    }

                    // The area is switched for the whole subtree in both cases, but only when the
                    // areas differ.
                    updateAreaList.add(currentAgent);
                    updateAreaList.addAll(subs);
                }
            } else {
                // 放到新代理商下
                currentAgent.setPid(newAgent.getId());
                // 更新等级
                currentAgent.setAgentLevel(getLevelIdByLevelNum(levelTables, 1));
                setSubsAgentLevel(subs, levelMap, levelTables, currentAgent);
                // 更新销售经理id
                currentAgent.setSalesId(newAgent.getId());
                setSubsSalesId(subs, newAgent.getId());
                // 因为放到新代理商下, 所以要删除IB和下级的未复核的返点记录，去掉相关返点
                deletingPointAgentIds.add(currentAgent.getId());
                deletingPointAgentIds.addAll(getSubsIds(subs));

                // 找IB返点信息
                AgentPointTable currentAgentPoint = agentPointDao.findFirstByAgentId(currentAgent.getId());
                if (currentAgentPoint == null) {
                    currentAgentPoint = new AgentPointTable();
                }
                // 返点类型  1：主返点  2：比例返点
                Integer pointType = currentAgentPoint.getType() == null ? 1 : currentAgentPoint.getType();
                // 返点比例
                Float percent = currentAgentPoint.getPercent() == null ? 0f : currentAgentPoint.getPercent();
                // 按新上级地区的主返点
                SysPointTable mainPoint = sysPointService.getInfoByAreaId(newAgent.getAreaId());
                // 更新返点id
                currentAgent.setPointId(mainPoint.getId());
                // 更新后的返点记录
                newPointRecords.addAll(genNewPointRecords(currentAgent, subs, mainPoint, percent, pointType));
            }
            // 设置新关系值
            currentAgent.setStamp(StampUtil.getStamp(maxStamp));
            currentAgent.setPStamp(newAgent.getStamp());
            // 更新下级关系值
            setSubsStamp(subs, currentAgent.getStamp() + "00", currentAgent);
        }

        List<UserInfoTable> updatingAgents = Lists.newArrayList();
        // Audit fields come from the request entity and are copied to every subordinate as well,
        // because the whole subtree is written back in one batch.
        currentAgent.setModifyTime(entity.getAddTime());
        currentAgent.setModifyIp(entity.getAddIp());
        currentAgent.setModifyUser(entity.getAddUser());
        // 设置销售分成
        currentAgent.setSalesShare(newAgent.getSalesShare());
        updatingAgents.add(currentAgent);
        for (UserInfoTable sub : subs) {
            sub.setModifyTime(entity.getAddTime());
            sub.setModifyIp(entity.getAddIp());
            sub.setModifyUser(entity.getAddUser());
            // 设置销售分成
            sub.setSalesShare(newAgent.getSalesShare());
            updatingAgents.add(sub);
        }

        // 更新IB信息
        ibInfoDao.updateByBatch(updatingAgents);
        // 更新相关的ib登录状态
        updateLoginStatus(updatingAgents);
        // 去掉返点记录
        if (!CollectionUtils.isEmpty(deletingPointAgentIds)) {
            // The rebate rows of these agents are removed, along with their rebate history rows in
            // the application status; their stored point ids are then refreshed by id.
            agentPointDao.removeByAgentIdList(deletingPointAgentIds);
            agentPointRecordDao.removeByAgentIdListAndStatus(deletingPointAgentIds, Constants.APPLY_STATUS);
            ibInfoDao.refreshPointIdByIdByBatch(deletingPointAgentIds);
        }

        // 切换到一级ib,更新当前点位id
        if (getLevelNumByLevelId(levelMap, currentAgent.getAgentLevel()) == 1) {
            ibInfoDao.updatePointIdById(currentAgent);
        }

        // 更新返点
        List<AgentPointTable> updatingPoints = Lists.newArrayList();
        // Saved only after the deletions, so regenerated rows for the same agents are not removed
        // by them.
        if (!CollectionUtils.isEmpty(newPointRecords)) {
            for (AgentPointTable newPointRecord : newPointRecords) {
                updatingPoints.add(newPointRecord);
            }
            agentPointDao.batchSave(updatingPoints);
        }

        // 更新客户归属
        customInfoService.updatePidByAgentId(entity.getAgentId(), entity.getNewAgentId());

        // 保存归属变更日志
        AgentBelongChangeTable agentBelongChangeTable = new AgentBelongChangeTable();
        // The log row takes the matching properties of the request and adds the old superior's id,
        // which the request does not carry.
        BeanUtils.copyProperties(entity, agentBelongChangeTable);
        agentBelongChangeTable.setOldAgentId(oldAgent.getId());
        // 保存
        agentBelongChangeDao.save(agentBelongChangeTable);

        // 更新地区
        if (!CollectionUtils.isEmpty(updateAreaList)) {
            List<Long> agentIds = Lists.newArrayList();
            List<Long> customIds = Lists.newArrayList();
            for (UserInfoTable item : updateAreaList) {
                agentIds.add(item.getId());
                customIds.add(item.getCustomId());
            }
            if (!CollectionUtils.isEmpty(agentIds)) {
                agentInfoService.batchUpdateAreaIdById(agentIds, newAgent.getAreaId());
            }
            if (!CollectionUtils.isEmpty(customIds)) {
                customInfoService.batchUpdateAreaIdById(customIds, newAgent.getAreaId());
            }
        }
        // Called last, after every other write, still inside the same transaction.
        agentPcExcludeService.dealAgentBelongChange(entity);
        return BaseResultDto.success();
    }

    /**
     * Returns true on the first subordinate whose level number equals levelNum; every
     * subordinate's level id must be in levelMap, and an empty list gives false.
     */
    private boolean subsContainAgentLevel(List<UserInfoTable> subs, Map<Long, AgentLevelTable> levelMap, Integer levelNum) {
        boolean contain = false;
        for (UserInfoTable sub : subs) {
            if (levelMap.get(sub.getAgentLevel()).getLevelNum() == levelNum) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    /**
     * Scans all levels and keeps the last id whose level number matches; with no match it returns
     * 0L.
     */
    private Long getLevelIdByLevelNum(List<AgentLevelTable> levelTables, Integer levelNum) {
        Long levelId = 0L;
        for (AgentLevelTable levelTable : levelTables) {
            if (levelTable.getLevelNum() == levelNum) {
                levelId = levelTable.getId();
            }
        }
        return levelId;
    }

    private Integer getLevelNumByLevelId(Map<Long, AgentLevelTable> levelMap, Long levelId) {
        // An unknown or null level id counts as level 0, which makes setSubsAgentLevel stop and
        // makes the level 1 checks in add fail.
        return levelMap.get(levelId) == null ? 0 : levelMap.get(levelId).getLevelNum();
    }

    /**
     * Recursive top-down walk over the flat list: each sub whose pid equals the agent's id gets
     * the next level number, then its own children are handled. A level 0 agent stops the walk, so
     * its subtree keeps its old levels.
     */
    public void setSubsAgentLevel(List<UserInfoTable> subs, Map<Long, AgentLevelTable> levelMap, List<AgentLevelTable> levelTables, UserInfoTable agent) {
        Integer levelNum = getLevelNumByLevelId(levelMap, agent.getAgentLevel());
        if (levelNum == 0) return;
        for (UserInfoTable sub : subs) {
            if (sub.getPid().equals(agent.getId())) {
                sub.setAgentLevel(getLevelIdByLevelNum(levelTables, levelNum + 1));
                setSubsAgentLevel(subs, levelMap, levelTables, sub);
            }
        }
    }

    /**
     * 获取下级最大深度, 由于一个ib占两个字符, 返回关系值最大长度差除以2再加1
     *
     * @param currentAgent
     * @param subs
     * @return
     */
    private int getSubsDeep(UserInfoTable currentAgent, List<UserInfoTable> subs) throws Exception {
        // Only the longest stamp counts. Example: agent stamp "0102" and deepest sub "010203"
        // differ by 2, giving 2 / 2 + 1 = 2; with no subs the result is 1, the agent alone.
        int currentAgentStampLength = currentAgent.getStamp().length();
        int length = 0;
        for (UserInfoTable sub : subs) {
            if (sub.getStamp().length() - currentAgentStampLength > length) {
                length = sub.getStamp().length() - currentAgentStampLength;
            }
        }
        return length / 2 + 1;
    }

    /**
     * Every descendant, not only direct children, gets the same sales manager id.
     */
    public void setSubsSalesId(List<UserInfoTable> subs, Long salesId) {
        for (UserInfoTable sub : subs) {
            sub.setSalesId(salesId);
        }
    }

    /**
     * 为上级的直接下级依次分配新关系值, 并递归处理其下级
     *
     * @param subs
     * @param maxNo
     * @param parent
     */
    public void setSubsStamp(List<UserInfoTable> subs, String maxNo, UserInfoTable parent) {
        // Siblings are numbered in the order they appear in subs; each one's stamp is passed to
        // the recursive call with "00" appended, so grandchildren restart their own numbering
        // under it.
        for (UserInfoTable sub : subs) {
            if (sub.getPid() == parent.getId() || sub.getPid().equals(parent.getId())) {
                // maxNo is reassigned, so the next sibling's stamp is derived from the stamp just
                // given to this one.
                maxNo = StampUtil.getStamp(maxNo);
                sub.setStamp(maxNo);
                sub.setPStamp(parent.getStamp());
                setSubsStamp(subs, sub.getStamp() + "00", sub);
            }
        }
    }

    /**
     * Ids come out in list order; an empty list gives an empty result.
     */
    public List<Long> getSubsIds(List<UserInfoTable> subs) {
        List<Long> list = Lists.newArrayList();
        for (UserInfoTable sub : subs) {
            list.add(sub.getId());
        }
        return list;
    }

    /**
     * 生成当前ib及其直接下级的新返点记录
     *
     * @param currentAgent
     * @param subs
     * @param mainPoint
     * @param percent
     * @param pointType
     * @return
     */
    public List<AgentPointTable> genNewPointRecords(UserInfoTable currentAgent, List<UserInfoTable> subs, SysPointTable mainPoint, Float percent, Integer pointType) {
        // The first record is always the agent's own copy of the main point, type 1 with percent
        // 0.
        List<AgentPointTable> tables = Lists.newArrayList();
        tables.add(sysPointToAgentPoint(mainPoint, currentAgent));
        if (!CollectionUtils.isEmpty(subs)) {
            // Only a type 2 (percentage) rebate creates rows for subordinates, and only for direct
            // children; deeper descendants get none here.
            if (pointType == 2) {
                // Each rate is scaled by percent over 100. Example: percent 80 and a main classic
                // FX rate of 10 give 10 × 0.8 = 8.0 for each direct child.
                Float percentPoint = percent / 100f;
                for (UserInfoTable sub : subs) {
                    if (sub.getPid().equals(currentAgent.getId())) {
                        AgentPointTable agentPointTable = new AgentPointTable();
                        agentPointTable.setAgentId(sub.getId());
                        agentPointTable.setValidTime(new Date());
                        agentPointTable.setAddTime(new Date());

                        agentPointTable.setPercent(percent);
                        agentPointTable.setType(2);
                        agentPointTable.setClassicFx(mainPoint.getClassicFx() * percentPoint);
                        agentPointTable.setClassicCfd(mainPoint.getClassicCfd() * percentPoint);
                        agentPointTable.setClassicIndex(mainPoint.getClassicIndex() * percentPoint);
                        agentPointTable.setClassicMetal(mainPoint.getClassicMetal() * percentPoint);
                        agentPointTable.setVipFx(mainPoint.getVipFx() * percentPoint);
                        agentPointTable.setVipCfd(mainPoint.getVipCfd() * percentPoint);
                        agentPointTable.setVipIndex(mainPoint.getVipIndex() * percentPoint);
                        agentPointTable.setVipMetal(mainPoint.getVipMetal() * percentPoint);
                        agentPointTable.setInstantFx(mainPoint.getInstantFx() * percentPoint);
                        agentPointTable.setInstantMetal(mainPoint.getInstantMetal() * percentPoint);
                        agentPointTable.setInstantIndex(mainPoint.getInstantIndex() * percentPoint);
                        agentPointTable.setComPointOne(mainPoint.getComPointOne() * percentPoint);
                        agentPointTable.setComPointTwo(mainPoint.getComPointTwo() * percentPoint);

                        tables.add(agentPointTable);
                    }
                }
            }
        }
        return tables;
    }

    @Override
    public BaseResultWithPagerDto<List<AgentBelongChangeDto>> searchList(AgentBelongChangeListEntity entity) throws Exception {
        // 查询数量
        Integer count = agentBelongChangeDao.countList(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        if (count <= 0) {
            // With no rows the result carries the page data but no list.
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }

        List<AgentBelongChangeView> views = agentBelongChangeDao.getList(entity);
        List<AgentBelongChangeDto> dtos = Lists.newArrayList();
        // Each view row becomes a DTO by copying matching property names; nothing else is mapped.
        views.forEach(item -> {
            AgentBelongChangeDto dto = new AgentBelongChangeDto();
            BeanUtils.copyProperties(item, dto);

            dtos.add(dto);
        });
        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    @Transactional(rollbackFor = Exception.class)
    void updateLoginStatus(List<UserInfoTable> agents) throws Exception {
        List<CustomLoginTable> tables = Lists.newArrayList();
        for (UserInfoTable agent : agents) {
            CustomLoginTable table = new CustomLoginTable();
            table.setAgentId(agent.getId());
            table.setLoginStatusNumber(0);
            table.setLoginStatus(Constants.MANAGER_PENDING_STATUS);
            table.setModifyTime(agent.getModifyTime());
            table.setModifyUser(agent.getModifyUser());
            table.setModifyIp(agent.getModifyIp());
            tables.add(table);
        }
        customLoginDao.batchUpdateLoginStatusByAgentId(tables);
    }

    /**
     * 是否切换到不同的地区了
     *
     * @param currentAgent
     * @param superAgent
     * @return
     */
    private boolean isDifferentArea(UserInfoTable currentAgent, UserInfoTable superAgent) {
        // Compares by equals, so it depends on the current agent's area id being present.
        return !currentAgent.getAreaId().equals(superAgent.getAreaId());
    }

    /**
     * 旧返点必须小于等于新返点
     *
     * @param oldPoint
     * @param newPoint
     * @return
     */
    private boolean isNewPointGreaterThanOldPoint(SysPointTable oldPoint, SysPointTable newPoint) {
        // Each of the thirteen rates must be no lower in the new point; one lower rate makes the
        // result false.
        return oldPoint.getClassicFx() <= newPoint.getClassicFx()
                && oldPoint.getClassicCfd() <= newPoint.getClassicCfd()
                && oldPoint.getClassicIndex() <= newPoint.getClassicIndex()
                && oldPoint.getClassicMetal() <= newPoint.getClassicMetal()
                && oldPoint.getVipFx() <= newPoint.getVipFx()
                && oldPoint.getVipCfd() <= newPoint.getVipCfd()
                && oldPoint.getVipIndex() <= newPoint.getVipIndex()
                && oldPoint.getVipMetal() <= newPoint.getVipMetal()
                && oldPoint.getInstantFx() <= newPoint.getInstantFx()
                && oldPoint.getInstantMetal() <= newPoint.getInstantMetal()
                && oldPoint.getInstantIndex() <= newPoint.getInstantIndex()
                && oldPoint.getComPointOne() <= newPoint.getComPointOne()
                && oldPoint.getComPointTwo() <= newPoint.getComPointTwo();
    }

    /**
     * 地区主返点转账户返点
     *
     * @param mainPoint
     * @param currentAgent
     * @return
     */
    private AgentPointTable sysPointToAgentPoint(SysPointTable mainPoint, UserInfoTable currentAgent) {
        // Same-named properties are copied from the area point, then the agent id, current times,
        // percent 0 and type 1 are set, making it a main rebate for that agent.
        AgentPointTable currentAgentPoint = new AgentPointTable();
        BeanUtils.copyProperties(mainPoint, currentAgentPoint);
        currentAgentPoint.setAgentId(currentAgent.getId());
        currentAgentPoint.setValidTime(new Date());
        currentAgentPoint.setAddTime(new Date());

        currentAgentPoint.setPercent(0f);
        currentAgentPoint.setType(1);
        return currentAgentPoint;
    }
}

/*
 * Keeps each agent's rebate and commission point data, stored as JSON arrays in agent point union
 * rows, in step when a group category is granted to an agent or withdrawn from it.
 * addNewPointToUpperStreamAgent loads the rows of the agent and its upper agents and makes sure
 * the agent itself has a row. It then parses every row, appends rebate and commission groups for
 * the category built from the custom group category's JSON, and writes all rows back in one batch.
 * removePointFromSubStreamAgent strips that category from each row in the agent's sub tree. Both
 * go through convertUnionTableToEntity, re-serialise with fastjson, and log any failure and
 * rethrow it as ServiceException so the surrounding transaction rolls back.
 */
package com.crm.ib.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.ib.dao.mapper.AgentPointUnionDao;
import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.AgentPointUnionService;
import com.crm.ib.service.CustomGroupCategoryService;
import com.crm.rely.backend.core.entity.agent.point.AgentPointCommissionGroupEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointRebateGroupEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointSymbolCategoryEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificAddEntity;
import com.crm.rely.backend.core.pojo.BaseTable;
import com.crm.rely.backend.core.pojo.table.AgentPointUnionTable;
import com.crm.rely.backend.core.pojo.table.CustomGroupCategoryTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AgentPointUnionServiceImpl implements AgentPointUnionService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private AgentPointUnionDao agentPointUnionDao;

    @Autowired
    private AgentInfoService agentInfoService;

    @Autowired
    private CustomGroupCategoryService customGroupCategoryService;

    /**
     * Runs as one transaction rolled back on any Exception. Every failure is rethrown as
     * ServiceException, so a failed batch update also undoes the default row inserted by
     * setDefaultPointInfNotExists.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addNewPointToUpperStreamAgent(AgentPointUnionSpecificAddEntity entity) throws ServiceException {
        try {
            // 获取需要初始化点差的上游agent
            List<UserInfoTable> agents = agentInfoService.findUpperAgentByAgentId(entity.getAgentId());
            // With no upper agents there is nothing to update, so the method returns quietly.
            if(CollectionUtils.isEmpty(agents)) {
                return;
            }
            // 获取agent id和agent信息的map
            Map<Long, UserInfoTable> agentMap = agents.stream().collect(Collectors.toMap(BaseTable::getId, Function.identity()));
            List<Long> agentIds = Lists.newArrayList();
            for (UserInfoTable agent : agents) {
                agentIds.add(agent.getId());
            }
            List<AgentPointUnionTable> pointUnionTables = agentPointUnionDao.findAllByAgentIdIn(agentIds);
            // If none of these agents has a row yet, nothing is created, not even the agent's own
            // default row.
            if(CollectionUtils.isEmpty(pointUnionTables)) {
                return;
            }
            // 检测表中是否存在当前agent的点差信息，如不存在，设置正确的父id，并设置默认点差信息插入数据表
            this.setDefaultPointInfNotExists(pointUnionTables, agents, entity.getAgentId());
            // 转换为entity
            List<AgentPointUnionEntity> unionEntities = this.convertUnionTableToEntity(pointUnionTables);
            // 从组合中查找相关数据
            CustomGroupCategoryTable categoryTable = customGroupCategoryService.findDataById(entity.getGroupCategory());
            // 组合点差信息
            for (AgentPointUnionEntity unionEntity : unionEntities) {
                // 点差分组id列表
                List<Long> existsCategoryIds = Lists.newArrayList();
                for (AgentPointRebateGroupEntity rebateGroupEntity : unionEntity.getRebateGroupEntities()) {
                    existsCategoryIds.add(rebateGroupEntity.getGroupCategory());
                }
                // 把组合中的返佣信息转化为点差列表
                List<AgentPointSymbolCategoryEntity> rebateGroupEntities = JSON.parseArray(categoryTable.getRebates(), AgentPointSymbolCategoryEntity.class);

                // 把组合中的佣金信息转化为点差列表
                List<AgentPointSymbolCategoryEntity> commissionGroupEntities = JSON.parseArray(categoryTable.getCommissions(), AgentPointSymbolCategoryEntity.class);

                // 判断是否存在新的点差分组，如不存在，添加返佣点差分组信息数据
                if(!existsCategoryIds.contains(entity.getGroupCategory())) {
                    // The combination's JSON is parsed again for every agent, so each new group
                    // gets its own symbol point objects. Zeroing them for one agent leaves the
                    // values given to other agents untouched.
                    AgentPointRebateGroupEntity rebateGroupEntity = new AgentPointRebateGroupEntity();
                    rebateGroupEntity.setGroupCategory(entity.getGroupCategory());
                    rebateGroupEntity.setValid(1);
                    rebateGroupEntity.setSymbolPoints(rebateGroupEntities);
                    // Only agents whose level equals 1000 keep the point values from the
                    // combination. Every other agent gets the same symbols with point 0.0. The
                    // lookup relies on every row's agent id being among the loaded agents, which
                    // includes the row inserted for the agent itself.
                    if(!agentMap.get(unionEntity.getAgentId()).getAgentLevel().equals(1000L)) {
                        // 如果代理等级不是1000，把point的数值修改成0
                        for (AgentPointSymbolCategoryEntity symbolPoint : rebateGroupEntity.getSymbolPoints()) {
                            symbolPoint.setPoint(0.0f);
                        }
                    }
                    // A category already in the rebate list is left as it is, so repeating the
                    // call neither duplicates nor overwrites that group.
                    unionEntity.getRebateGroupEntities().add(rebateGroupEntity);
                }

                // 重新组合点差分组id列表
                existsCategoryIds = Lists.newArrayList();
                // The commission list is checked on its own, so a row that already has the rebate
                // group can still gain a missing commission group.
                for (AgentPointCommissionGroupEntity commissionEntity : unionEntity.getCommissionEntities()) {
                    existsCategoryIds.add(commissionEntity.getGroupCategory());
                }

                // 判断是否存在新的点差分组，如不存在，添加佣金点差分组信息数据
                if(!existsCategoryIds.contains(entity.getGroupCategory())) {
                    AgentPointCommissionGroupEntity commissionGroupEntity = new AgentPointCommissionGroupEntity();
                    commissionGroupEntity.setGroupCategory(entity.getGroupCategory());
                    commissionGroupEntity.setValid(1);
                    commissionGroupEntity.setSymbolPoints(commissionGroupEntities);
                    if(!agentMap.get(unionEntity.getAgentId()).getAgentLevel().equals(1000L)) {
                        // 如果代理等级不是1000，把point的数值修改成0
                        for (AgentPointSymbolCategoryEntity symbolPoint : commissionGroupEntity.getSymbolPoints()) {
                            symbolPoint.setPoint(0.0f);
                        }
                    }
                    unionEntity.getCommissionEntities().add(commissionGroupEntity);
                }

            }
            // Every loaded row is written back, including rows that gained nothing. Each carries
            // its id and agent id, and modifyTime is set to the current time.
            List<AgentPointUnionTable> newPoints = Lists.newArrayList();
            for (AgentPointUnionEntity unionEntity : unionEntities) {
                AgentPointUnionTable newTable = new AgentPointUnionTable();
                newTable.setId(unionEntity.getId());
                newTable.setRebates(JSON.toJSONString(unionEntity.getRebateGroupEntities()));
                newTable.setCommissions(JSON.toJSONString(unionEntity.getCommissionEntities()));
                newTable.setModifyTime(new Date());
                newTable.setAgentId(unionEntity.getAgentId());
                newPoints.add(newTable);
            }
            this.agentPointUnionDao.batchUpdateByAgentId(newPoints);
        }
        catch (Exception e) {
            logger.error("addNewPointToUpperStreamAgent error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Makes sure the target agent has a union row. If no loaded row belongs to agentId, it inserts
     * one with empty JSON arrays, parented by the pid from the agent's own entry in agents, and
     * adds it to pointUnionTables so the caller processes it too. If the agent is missing from
     * agents or its pid is null, it stops with system_error. It runs inside the caller's
     * transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    public void setDefaultPointInfNotExists(List<AgentPointUnionTable> pointUnionTables, List<UserInfoTable> agents, Long agentId) throws ServiceException {
        try {
            boolean exists = false;
            for (AgentPointUnionTable pointUnionTable : pointUnionTables) {
                if(pointUnionTable.getAgentId().equals(agentId)) {
                    exists = true;
                    break;
                }
            }

            if(!exists) {
                Long pid = null;
                for (UserInfoTable agent : agents) {
                    if(agent.getId().equals(agentId)) {
                        pid = agent.getPid();
                        break;
                    }
                }
                if(pid == null) {
                    throw new ServiceException("system_error");
                }
                AgentPointUnionTable table = new AgentPointUnionTable();
                table.setAgentId(agentId);
                table.setPid(pid);
                // Uses "[]" rather than null so convertUnionTableToEntity yields empty lists that
                // the caller's loops can iterate and extend.
                table.setRebates("[]");
                table.setCommissions("[]");
                table.setAddTime(new Date());
                this.agentPointUnionDao.insertPoint(table);
                // Changes the caller's list on purpose. addNewPointToUpperStreamAgent relies on
                // this to include the new row in its update.
                pointUnionTables.add(table);
            }
        }
        catch (Exception e) {
            logger.error("setDefaultPointInfNotExists error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Withdraws a group category from the agent's sub tree. Each sub agent's row loses every
     * rebate and commission group with that category, and all loaded rows are written back in one
     * batch with a fresh modifyTime.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removePointFromSubStreamAgent(AgentPointUnionSpecificAddEntity entity) throws ServiceException {
        try {
            // 需要管理的下级ib列表
            List<Long> subIbIds = agentInfoService.findTreeSubIdsById(entity.getAgentId());
            if(CollectionUtils.isEmpty(subIbIds)) {
                return;
            }
            // 查找team下所有的返佣与点差
            List<AgentPointUnionTable> unionTables = agentPointUnionDao.findByAgentIdIn(subIbIds);
            // 转换成加工对象
            List<AgentPointUnionEntity> unionEntities = this.convertUnionTableToEntity(unionTables);
            List<AgentPointUnionTable> newPoints = Lists.newArrayList();
            // 遍历，删除对应的分组信息
            for (AgentPointUnionEntity unionEntity : unionEntities) {
                // removeIf drops every match, so duplicate groups with the same category are all
                // removed.
                unionEntity.getRebateGroupEntities().removeIf(rebateGroupEntity -> rebateGroupEntity.getGroupCategory().equals(entity.getGroupCategory()));
                unionEntity.getCommissionEntities().removeIf(commissionEntity -> commissionEntity.getGroupCategory().equals(entity.getGroupCategory()));
                // 组合需要写回数据库的点差信息
                AgentPointUnionTable newTable = new AgentPointUnionTable();
                newTable.setId(unionEntity.getId());
                newTable.setRebates(JSON.toJSONString(unionEntity.getRebateGroupEntities()));
                newTable.setCommissions(JSON.toJSONString(unionEntity.getCommissionEntities()));
                newTable.setModifyTime(new Date());
                newTable.setAgentId(unionEntity.getAgentId());
                newPoints.add(newTable);
            }
            // Skips the batch call when the sub agents have no rows at all.
            if(CollectionUtils.isNotEmpty(newPoints)) {
                this.agentPointUnionDao.batchUpdateByAgentId(newPoints);
            }
        }
        catch (Exception e) {
            logger.error("removePointFromSubStreamAgent error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @SuppressWarnings("Duplicates")
    private List<AgentPointUnionEntity> convertUnionTableToEntity(List<AgentPointUnionTable> tables) throws ServiceException {
        try{
            List<AgentPointUnionEntity> entities = new ArrayList<>();
            for (AgentPointUnionTable table : tables) {
                AgentPointUnionEntity entity = new AgentPointUnionEntity();
                entities.add(entity);
                // agentId
                entity.setAgentId(table.getAgentId());
                // 返佣
                entity.setRebateGroupEntities(JSON.parseArray(table.getRebates(), AgentPointRebateGroupEntity.class));
                // 佣金
                entity.setCommissionEntities(JSON.parseArray(table.getCommissions(), AgentPointCommissionGroupEntity.class));
                // 父级id
                entity.setPid(table.getPid());
                entity.setId(table.getId());
            }
            return entities;
        }
        catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }
}

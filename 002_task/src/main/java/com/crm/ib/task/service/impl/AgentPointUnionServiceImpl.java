/*
 * Keeps each agent's rebate and commission point settings, stored per row as JSON lists of group
 * categories with symbol points, and derives from them each agent's payout chain. Reads parse rows
 * into union entities in convertUnionTableToEntity and flatten them into group category to symbol
 * category to point maps in convertUnionToCalcEntity. recursive then links each agent to a super
 * agent that holds its parent's spread. The write methods load rows, edit the parsed group lists
 * in memory, serialize both lists back to JSON and batch-update the rows by id. Every method logs
 * a failure and rethrows it as ServiceException, so the transactional writes roll back.
 */
package com.crm.ib.task.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.ib.task.dao.mapper.AgentPointUnionDao;
import com.crm.ib.task.service.AgentPointUnionService;
import com.crm.ib.task.service.CustomGroupCategoryService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.entity.agent.point.AgentPointAddSymbolPointEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointCommissionGroupEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointRebateGroupEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointSymbolCategoryEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionCalcEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionEntity;
import com.crm.rely.backend.core.pojo.table.AgentPointUnionTable;
import com.crm.rely.backend.core.pojo.table.CustomGroupCategoryTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Maps;
import com.lark.oapi.core.utils.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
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

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private AgentPointUnionDao agentPointUnionDao;

    @Autowired
    private CustomGroupCategoryService customGroupCategoryService;

    @Autowired
    private UserInfoService userInfoService;

    /**
     * Returns, keyed by agent id, each agent's flattened points with a chain of super agents
     * attached, one per ancestor. categoryPoints maps a category id to a "REBATE" or "COMMISSION"
     * map of symbol category to point, and it supplies zero-point defaults for categories an agent
     * lacks. A missing parent value or a negative spread anywhere on any chain fails the whole
     * call.
     */
    @Override
    public Map<Long, AgentPointUnionCalcEntity> getPointsByCountry(String country) throws ServiceException {
        try {
            Map<Long, Map<String, Map<Long, Float>>> categoryPoints = customGroupCategoryService.mapCountryCategoryPoints(country);

            List<AgentPointUnionEntity> unionEntities = getAllEntities();
            Map<Long, AgentPointUnionCalcEntity> calcMap = Maps.newHashMap();

            Map<Long, Long> agentMap = userInfoService.mapAllAgentIdAndPid();
            // Collectors.toMap throws IllegalStateException when two rows share an agent id; the
            // catch below turns it into a ServiceException.
            Map<Long, AgentPointUnionEntity> entityMap = unionEntities.stream().collect(Collectors.toMap(AgentPointUnionEntity::getAgentId, Function.identity()));
            // Agents with no stored row get an empty placeholder that carries their pid. They
            // still get a calc entry and can still be found as a parent by recursive, and their
            // categories come only from the country defaults, all at zero.
            agentMap.forEach((agentId, pid) -> {
                if(!entityMap.containsKey(agentId)){
                    AgentPointUnionEntity entity = new AgentPointUnionEntity();
                    entity.setAgentId(agentId);
                    entity.setPid(pid);
                    entity.setCommissionEntities(new ArrayList<>());
                    entity.setRebateGroupEntities(new ArrayList<>());
                    entityMap.put(agentId,entity);
                }
            });

            // The list passed to recursive must include the placeholders, because parents are
            // looked up in it by agent id.
            unionEntities = new ArrayList<>(entityMap.values());

            for(AgentPointUnionEntity unionEntity : unionEntities) {
                AgentPointUnionCalcEntity calcEntity = convertUnionToCalcEntity(unionEntity,categoryPoints);
                calcMap.put(unionEntity.getAgentId(),calcEntity);
                // recursive attaches the chain to the same calcEntity that is already stored in
                // calcMap, so the map entry gets the super agents.
                recursive(calcEntity,unionEntity,unionEntities,categoryPoints);
            }
            return calcMap;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * For each row from findAllMasterAgentPointUnion, appends each input's rebate point to every
     * rebate group whose category equals the input's categoryId, and its commission point to every
     * matching commission group. A null rebate or commission is skipped for that side only. Points
     * are appended without checking for an existing symbol category, so a repeated call stores the
     * entry twice; on read, convertUnionToCalcEntity keeps the last value per symbol category.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addNewSymbolPoint(List<AgentPointAddSymbolPointEntity> pointEntities) throws ServiceException {
        try {
            List<AgentPointUnionEntity> unionEntities = convertUnionTableToEntity(Optional.ofNullable(agentPointUnionDao.findAllMasterAgentPointUnion()).orElse(Lists.newArrayList()));
            List<AgentPointUnionTable> tables = Lists.newArrayList();

            for (AgentPointUnionEntity unionEntity : unionEntities) {
                for (AgentPointAddSymbolPointEntity pointEntity : pointEntities) {
                    for (AgentPointRebateGroupEntity rebateGroupEntity : unionEntity.getRebateGroupEntities()) {
                        if (rebateGroupEntity.getGroupCategory().equals(pointEntity.getCategoryId())) {
                            if (pointEntity.getRebate() != null) {
                                rebateGroupEntity.getSymbolPoints().add(pointEntity.getRebate());
                            }
                        }
                    }
                    for (AgentPointCommissionGroupEntity commissionEntity : unionEntity.getCommissionEntities()) {
                        if (commissionEntity.getGroupCategory().equals(pointEntity.getCategoryId())) {
                            if (pointEntity.getCommission() != null) {
                                commissionEntity.getSymbolPoints().add(pointEntity.getCommission());
                            }
                        }
                    }
                }
                // Only id, rebates and commissions are set, and modify time and user are not set
                // here. Every loaded row is rewritten, including rows that no input matched.
                AgentPointUnionTable newTable = new AgentPointUnionTable();
                newTable.setId(unionEntity.getId());
                newTable.setRebates(JSON.toJSONString(unionEntity.getRebateGroupEntities()));
                newTable.setCommissions(JSON.toJSONString(unionEntity.getCommissionEntities()));
                tables.add(newTable);
            }
            // batchUpdate is skipped when no rows were loaded.
            if(!CollectionUtils.isEmpty(tables)) {
                agentPointUnionDao.batchUpdate(tables);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Adds group category groupCategoryId to the rebate and commission lists of each agent
     * returned by findUpperAgentByAgentId that has a stored row, using the points configured on
     * that category. An agent whose agentLevel equals 1000 keeps those points, and any other agent
     * gets the same symbol categories at point 0. Rebate and commission are checked separately, so
     * an agent that holds only one of them gets just the missing one. The method returns without
     * writing when there are no upper agents or none of them has a row.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addNewPointToUpperStreamAgent(Long groupCategoryId, Long agentId, Long modifyUser) throws ServiceException {
        try {
            List<UserInfoTable> agents = userInfoService.findUpperAgentByAgentId(agentId);
            if (CollectionUtils.isEmpty(agents)) {
                return;
            }
            // agentMap supplies each row's agent level below; each row fetched by these ids has an
            // entry.
            Map<Long, UserInfoTable> agentMap = agents.stream().collect(Collectors.toMap(UserInfoTable::getId, Function.identity()));
            List<Long> agentIds = Lists.newArrayList();
            for (UserInfoTable agent : agents) {
                agentIds.add(agent.getId());
            }

            List<AgentPointUnionTable> pointUnionTables = agentPointUnionDao.findAllByAgentIdIn(agentIds);
            if (CollectionUtils.isEmpty(pointUnionTables)) {
                return;
            }
            List<AgentPointUnionEntity> unionEntities = convertUnionTableToEntity(pointUnionTables);
            // A null categoryTable makes getRebates throw a NullPointerException, which the catch
            // wraps.
            CustomGroupCategoryTable categoryTable = customGroupCategoryService.findDataById(groupCategoryId);
            for (AgentPointUnionEntity unionEntity : unionEntities) {
                List<Long> existsCategoryIds = Lists.newArrayList();
                for (AgentPointRebateGroupEntity rebateGroupEntity : unionEntity.getRebateGroupEntities()) {
                    existsCategoryIds.add(rebateGroupEntity.getGroupCategory());
                }
                // The JSON is parsed again for each agent, which gives every agent its own point
                // objects. Zeroing the points for one agent therefore cannot change the list
                // attached to another agent, including a level-1000 one.
                List<AgentPointSymbolCategoryEntity> rebateGroupEntities = JSON.parseArray(categoryTable.getRebates(), AgentPointSymbolCategoryEntity.class);
                List<AgentPointSymbolCategoryEntity> commissionGroupEntities = JSON.parseArray(categoryTable.getCommissions(), AgentPointSymbolCategoryEntity.class);
                if (!existsCategoryIds.contains(groupCategoryId)) {
                    AgentPointRebateGroupEntity rebateGroupEntity = new AgentPointRebateGroupEntity();
                    rebateGroupEntity.setGroupCategory(groupCategoryId);
                    rebateGroupEntity.setValid(1);
                    rebateGroupEntity.setSymbolPoints(rebateGroupEntities);
                    // Example: category points [{symbolCategory 7, point 2.5}] are stored as 2.5
                    // for a level-1000 agent and as 0.0 for a level-500 agent.
                    if (!agentMap.get(unionEntity.getAgentId()).getAgentLevel().equals(1000L)) {
                        for (AgentPointSymbolCategoryEntity symbolPoint : rebateGroupEntity.getSymbolPoints()) {
                            symbolPoint.setPoint(0f);
                        }
                    }
                    unionEntity.getRebateGroupEntities().add(rebateGroupEntity);
                }

                // The list is rebuilt from the commission groups, since a category may sit in one
                // list and not in the other.
                existsCategoryIds = Lists.newArrayList();

                for (AgentPointCommissionGroupEntity commissionEntity : unionEntity.getCommissionEntities()) {
                    existsCategoryIds.add(commissionEntity.getGroupCategory());
                }

                if (!existsCategoryIds.contains(groupCategoryId)) {
                    AgentPointCommissionGroupEntity commissionGroupEntity = new AgentPointCommissionGroupEntity();
                    commissionGroupEntity.setGroupCategory(groupCategoryId);
                    commissionGroupEntity.setValid(1);
                    commissionGroupEntity.setSymbolPoints(commissionGroupEntities);
                    if (!agentMap.get(unionEntity.getAgentId()).getAgentLevel().equals(1000L)) {
                        for (AgentPointSymbolCategoryEntity symbolPoint : commissionGroupEntity.getSymbolPoints()) {
                            symbolPoint.setPoint(0f);
                        }
                    }
                    unionEntity.getCommissionEntities().add(commissionGroupEntity);
                }
            }
            List<AgentPointUnionTable> newPoints = Lists.newArrayList();

            // Every loaded row is written back with the new modify time and user, including rows
            // that already held the category.
            for (AgentPointUnionEntity unionEntity : unionEntities) {
                AgentPointUnionTable newTable = new AgentPointUnionTable();
                newTable.setId(unionEntity.getId());
                newTable.setRebates(JSON.toJSONString(unionEntity.getRebateGroupEntities()));
                newTable.setCommissions(JSON.toJSONString(unionEntity.getCommissionEntities()));
                newTable.setModifyTime(new Date());
                newTable.setModifyUser(modifyUser);
                newPoints.add(newTable);
            }

            agentPointUnionDao.batchUpdate(newPoints);
        } catch (Exception e) {
            logger.error("addNewPointToUpperStreamAgent error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Deletes every rebate and commission group whose category equals groupCategoryId from each
     * upper agent's row. It then rewrites all of those rows with the modify time and user, even
     * when an agent never had the category. Unlike the add path, no category table is read here.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removePointFromUpperStreamAgent(Long groupCategoryId, Long agentId, Long modifyUser) throws ServiceException {
        try {
            List<UserInfoTable> agents = userInfoService.findUpperAgentByAgentId(agentId);
            if (CollectionUtils.isEmpty(agents)) {
                return;
            }
            List<Long> agentIds = agents.stream().map(UserInfoTable::getId).collect(Collectors.toList());
            List<AgentPointUnionTable> pointUnionTables = agentPointUnionDao.findAllByAgentIdIn(agentIds);
            if (CollectionUtils.isEmpty(pointUnionTables)) {
                return;
            }
            List<AgentPointUnionTable> newPoints = Lists.newArrayList();
            for (AgentPointUnionEntity unionEntity : convertUnionTableToEntity(pointUnionTables)) {
                // Calling equals on groupCategoryId tolerates groups with a null category, and
                // removeIf also drops repeated groups of the same category.
                unionEntity.getRebateGroupEntities().removeIf(group -> groupCategoryId.equals(group.getGroupCategory()));
                unionEntity.getCommissionEntities().removeIf(group -> groupCategoryId.equals(group.getGroupCategory()));
                AgentPointUnionTable newTable = new AgentPointUnionTable();
                newTable.setId(unionEntity.getId());
                newTable.setRebates(JSON.toJSONString(unionEntity.getRebateGroupEntities()));
                newTable.setCommissions(JSON.toJSONString(unionEntity.getCommissionEntities()));
                newTable.setModifyTime(new Date());
                newTable.setModifyUser(modifyUser);
                newPoints.add(newTable);
            }
            agentPointUnionDao.batchUpdate(newPoints);
        } catch (Exception e) {
            logger.error("removePointFromUpperStreamAgent error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Walks up the agent chain, attaching to each level a super agent that holds
     * the spread between the parent's points and the child's points.
     */
    private void recursive(AgentPointUnionCalcEntity calcEntity, AgentPointUnionEntity unionEntity, List<AgentPointUnionEntity> unionEntities, Map<Long, Map<String, Map<Long, Float>>> categoryPoints) throws ServiceException {
        try {
            // The parent is found by a linear scan for the entity whose agentId equals this
            // entity's pid; a null pid throws NullPointerException, which is wrapped below. When
            // no parent is found, this is the top of the chain and the recursion stops.
            AgentPointUnionEntity superEntity = null;
            for (AgentPointUnionEntity entity : unionEntities) {
                if (unionEntity.getPid().equals(entity.getAgentId())) {
                    superEntity = entity;
                    break;
                }
            }
            if (superEntity == null) {
                return;
            }
            // Both sides are flattened again with the country defaults, so a default category that
            // the parent never configured counts as zero rather than as missing.
            AgentPointUnionCalcEntity superCalcEntity = convertUnionToCalcEntity(superEntity,categoryPoints);
            AgentPointUnionCalcEntity currentCalcEntity = convertUnionToCalcEntity(unionEntity,categoryPoints);

            AgentPointUnionCalcEntity superAgent = AgentPointUnionCalcEntity.getInstance();
            superAgent.setAgentId(superCalcEntity.getAgentId());
            // Only the child's categories and symbols are walked. A symbol the child has but the
            // parent lacks raises Error1, a parent value below the child's raises Error2, and
            // symbols only the parent has are ignored. Example: parent rebate 5.0 and child rebate
            // 3.0 on the same symbol give the super agent 2.0, while parent 3.0 against child 5.0
            // throws.
            for (Long groupCategory : currentCalcEntity.getRebates().keySet()) {
                superAgent.getRebates().put(groupCategory, Maps.newHashMap());
                for (Long symbolType : currentCalcEntity.getRebates().get(groupCategory).keySet()) {
                    if(superCalcEntity.getRebates().get(groupCategory)==null || superCalcEntity.getRebates().get(groupCategory).get(symbolType)==null){
                        throw new ServiceException("Agent Rebate Config Error1:"+currentCalcEntity.getAgentId()+","+superCalcEntity.getAgentId());
                    }
                    float point = superCalcEntity.getRebates().get(groupCategory).get(symbolType);
                    float spread = point - currentCalcEntity.getRebates().get(groupCategory).get(symbolType);
                    if(spread<0){
                        throw new ServiceException("Agent Rebate Config Error2:"+currentCalcEntity.getAgentId()+","+superCalcEntity.getAgentId());
                    }
                    superAgent.getRebates().get(groupCategory).put(symbolType, spread);
                }
            }
            // Commissions go through the same lookup, subtraction and two checks as the rebate
            // loop above.
            for (Long groupCategory : currentCalcEntity.getCommissions().keySet()) {
                superAgent.getCommissions().put(groupCategory, Maps.newHashMap());
                for (Long symbolType : currentCalcEntity.getCommissions().get(groupCategory).keySet()) {
                    if(superCalcEntity.getCommissions().get(groupCategory)==null || superCalcEntity.getCommissions().get(groupCategory).get(symbolType)==null){
                        throw new ServiceException("Agent Commission Config Error1:"+currentCalcEntity.getAgentId()+","+superCalcEntity.getAgentId());
                    }
                    float point = superCalcEntity.getCommissions().get(groupCategory).get(symbolType);
                    float spread = point - currentCalcEntity.getCommissions().get(groupCategory).get(symbolType);
                    if(spread<0){
                        throw new ServiceException("Agent Commission Config Error2:"+currentCalcEntity.getAgentId()+","+superCalcEntity.getAgentId());
                    }
                    superAgent.getCommissions().get(groupCategory).put(symbolType, spread);
                }
            }
            // The spread entity becomes the next calcEntity, so the chain nests. The agent's super
            // agent holds the parent's spread over the agent, and that super agent's own super
            // agent holds the grandparent's spread over the parent. Each spread is taken from raw
            // stored points, not from accumulated spreads.
            calcEntity.setSuperAgent(superAgent);
            recursive(superAgent,superEntity,unionEntities,categoryPoints);

        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Flattens an agent's group lists into maps of group category to symbol category to point,
     * reading a null point as 0. putIfAbsent merges groups that repeat a category, with a later
     * symbol value replacing an earlier one, and the groups' valid flag is not read. Each category
     * in categoryPoints that the agent lacks is then added with its REBATE or COMMISSION symbol
     * categories at 0. A category the agent already has is left as stored, even when it lacks some
     * default symbols.
     */
    private AgentPointUnionCalcEntity convertUnionToCalcEntity(AgentPointUnionEntity unionEntity, Map<Long, Map<String, Map<Long, Float>>> categoryPoints) throws ServiceException {
        try {
            AgentPointUnionCalcEntity calcEntity = AgentPointUnionCalcEntity.getInstance();
            calcEntity.setAgentId(unionEntity.getAgentId());

            for (AgentPointRebateGroupEntity rebateGroupEntity : unionEntity.getRebateGroupEntities()) {
                calcEntity.getRebates().putIfAbsent(rebateGroupEntity.getGroupCategory(), Maps.newHashMap());
                for (AgentPointSymbolCategoryEntity symbolPoint : rebateGroupEntity.getSymbolPoints()) {
                    calcEntity.getRebates().get(rebateGroupEntity.getGroupCategory()).put(symbolPoint.getSymbolCategory(), Optional.ofNullable(symbolPoint.getPoint()).orElse(0f));
                }
            }

            for (AgentPointCommissionGroupEntity commissionGroupEntity : unionEntity.getCommissionEntities()) {
                calcEntity.getCommissions().putIfAbsent(commissionGroupEntity.getGroupCategory(), Maps.newHashMap());
                for (AgentPointSymbolCategoryEntity symbolPoint : commissionGroupEntity.getSymbolPoints()) {
                    calcEntity.getCommissions().get(commissionGroupEntity.getGroupCategory()).put(symbolPoint.getSymbolCategory(), Optional.ofNullable(symbolPoint.getPoint()).orElse(0f));
                }
            }

            for(Long categoryId : categoryPoints.keySet()){
                if(!calcEntity.getRebates().containsKey(categoryId)){
                    calcEntity.getRebates().put(categoryId, Maps.newHashMap());
                    // A category with no REBATE entry still gets an empty rebate map, so its key
                    // is present.
                    Map<Long,Float> rebate = Optional.ofNullable(categoryPoints.get(categoryId).get("REBATE")).orElse(Maps.newHashMap());
                    for(Long symbolCategory : rebate.keySet()){
                        calcEntity.getRebates().get(categoryId).put(symbolCategory,0f);
                    }
                }

                if(!calcEntity.getCommissions().containsKey(categoryId)){
                    calcEntity.getCommissions().put(categoryId, Maps.newHashMap());
                    Map<Long,Float> commission = Optional.ofNullable(categoryPoints.get(categoryId).get("COMMISSION")).orElse(Maps.newHashMap());
                    for(Long symbolCategory : commission.keySet()){
                        calcEntity.getCommissions().get(categoryId).put(symbolCategory,0f);
                    }
                }
            }

            return calcEntity;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    private List<AgentPointUnionEntity> getAllEntities() throws ServiceException {
        try {
            return convertUnionTableToEntity(findAll());
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }


    private List<AgentPointUnionTable> findAll() throws ServiceException {
        try {
            // A null result from the DAO is treated as no rows.
            return Optional.ofNullable(agentPointUnionDao.findAll()).orElse(new ArrayList<>());
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Parses each row's rebates and commissions JSON into group lists, building one entity per row
     * in row order and copying agentId, pid and id. A parse failure aborts the whole conversion.
     */
    private List<AgentPointUnionEntity> convertUnionTableToEntity(List<AgentPointUnionTable> tables) throws ServiceException {
        try {
            List<AgentPointUnionEntity> entities = new ArrayList<>();
            for (AgentPointUnionTable table : tables) {
                AgentPointUnionEntity entity = new AgentPointUnionEntity();
                entities.add(entity);
                entity.setAgentId(table.getAgentId());
                entity.setRebateGroupEntities(JSON.parseArray(table.getRebates(), AgentPointRebateGroupEntity.class));
                entity.setCommissionEntities(JSON.parseArray(table.getCommissions(), AgentPointCommissionGroupEntity.class));
                entity.setPid(table.getPid());
                entity.setId(table.getId());
            }
            return entities;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }
}

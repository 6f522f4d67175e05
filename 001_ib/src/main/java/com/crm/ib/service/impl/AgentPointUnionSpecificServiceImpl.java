/*
 * Manages the special group categories assigned to agents, stored as one row per agent and
 * category, and passes the point updates on to AgentPointUnionService. The lookups collect
 * category ids or rows for one agent, or for its sub tree as resolved by AgentInfoService, and
 * return a list rather than null. addTree records the agent and category pair when it is missing,
 * then pushes the category's rebate and commission groups onto the agent and its upper agents.
 * Failures are logged and rethrown as ServiceException.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AgentPointUnionSpecificDao;
import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.AgentPointUnionService;
import com.crm.ib.service.AgentPointUnionSpecificService;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificAddEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificEntity;
import com.crm.rely.backend.core.pojo.table.AgentPointUnionSpecificTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class AgentPointUnionSpecificServiceImpl implements AgentPointUnionSpecificService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private AgentPointUnionSpecificDao agentPointUnionSpecificDao;

    @Autowired
    private AgentInfoService agentInfoService;

    @Autowired
    private AgentPointUnionService agentPointUnionService;

    /**
     * 获取下级代理特殊返点和佣金的组合id
     */
    @Override
    public List<Long> findSubSpecificGroupCategoryId(Long agentId) throws ServiceException {
        try{
            // 需要管理的下级ib列表
            List<Long> subAgentIds = agentInfoService.findTreeSubIdsById(agentId);
            // A null DAO result becomes an empty list. The sub id list is passed on even when it
            // is empty, unlike findSubsSpecificData, which returns early.
            return  Optional.ofNullable(agentPointUnionSpecificDao.getGroupCategoryByAgentIds(subAgentIds)).orElse(Lists.newArrayList());

        }
        catch (Exception e) {
            logger.error("findSpecificGroupCategoryId:" + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public List<AgentPointUnionSpecificEntity> findSubsSpecificData(Long userId) throws ServiceException {
        try {
            // 需要管理的下级ib列表
            List<Long> ibIds = agentInfoService.findTreeSubIdsById(userId);
            // With no sub agents it returns an empty list without querying the specific table.
            if (CollectionUtils.isEmpty(ibIds)) {
                return Lists.newArrayList();
            }
            // 获取特殊返点和佣金设置数据
            List<AgentPointUnionSpecificTable> tables = agentPointUnionSpecificDao.findGroupCategoryByAgentIds(ibIds);
            List<AgentPointUnionSpecificEntity> entities = Lists.newArrayList();
            for (AgentPointUnionSpecificTable table : tables) {
                AgentPointUnionSpecificEntity entity = new AgentPointUnionSpecificEntity();
                // Spring BeanUtils copies the properties whose names and types match. Entity
                // fields with no counterpart in the table stay unset.
                BeanUtils.copyProperties(table, entity);
                entities.add(entity);
            }
            return entities;
        }
        catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Both steps share one transaction. If the upstream point update fails, its ServiceException
     * reaches this method and the inserted row is rolled back.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addTree(AgentPointUnionSpecificAddEntity entity) throws ServiceException {
        try {
            // A null count is treated as 0. The pair is inserted only when no row exists, so
            // repeated calls keep one row per agent and category.
            Integer count = Optional.ofNullable(agentPointUnionSpecificDao.countByAgentIdAndGroupCategory(entity.getAgentId(),
                    entity.getGroupCategory())).orElse(0);
            // The upstream update after this block runs whether or not the insert happens.
            // addNewPointToUpperStreamAgent skips categories an agent already has, so a repeated
            // call adds no duplicate groups.
            if (count <=0) {
                AgentPointUnionSpecificTable table = new AgentPointUnionSpecificTable();
                table.setAgentId(entity.getAgentId());
                table.setGroupCategory(entity.getGroupCategory());
                table.setAddTime(entity.getAddTime());
                agentPointUnionSpecificDao.insert(table);
            }
            // 设置特殊返点与佣金
            agentPointUnionService.addNewPointToUpperStreamAgent(entity);
        }
        catch (Exception e){
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeTree(AgentPointUnionSpecificAddEntity entity) throws ServiceException {
        try {
            Integer count = Optional.ofNullable(agentPointUnionSpecificDao.countByAgentIdAndGroupCategory(entity.getAgentId(),
                    entity.getGroupCategory())).orElse(0);
            if (count > 0) {
                return;
            }
        }
        catch (Exception e){
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public List<Long> findSpecificGroupCategoryId(Long agentId) throws ServiceException {
        try{
            // A null or empty DAO result is replaced by a new empty list.
            List<Long> categoryIds = agentPointUnionSpecificDao.getGroupCategoryByAgentId(agentId);
            if(!CollectionUtils.isEmpty(categoryIds)){
                return categoryIds;
            }
            return Lists.newArrayList();
        }
        catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }
}

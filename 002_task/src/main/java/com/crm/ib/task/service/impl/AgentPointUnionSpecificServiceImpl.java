/*
 * Stores per-agent specific group category records and keeps the upstream agents' point settings
 * in step with them. Adding a record pushes that category to the agents returned by
 * findUpperAgentByAgentId through AgentPointUnionService, and deleting a record strips the
 * category from them. Those service methods carry their own @Transactional with default
 * propagation, so when they are called through the injected bean they join the current
 * transaction, and a failure rolls back the record change as well. The class also lists the
 * records held by an agent's lower agents.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.AgentPointUnionSpecificDao;
import com.crm.ib.task.service.AgentPointUnionService;
import com.crm.ib.task.service.AgentPointUnionSpecificService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificAddEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificEntity;
import com.crm.rely.backend.core.pojo.table.AgentPointUnionSpecificTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class AgentPointUnionSpecificServiceImpl implements AgentPointUnionSpecificService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private AgentPointUnionSpecificDao agentPointUnionSpecificDao;

    @Autowired
    private AgentPointUnionService agentPointUnionService;

    @Autowired
    private UserInfoService userInfoService;

    /**
     * Rejects a second record for the same agent and group category with "record_exists", and the
     * catch rewraps that ServiceException with the same message. A null count fails on unboxing
     * and is also wrapped. Properties are copied by matching name into the table row before it is
     * saved, and addUser then becomes the modify user on the upstream rows.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(AgentPointUnionSpecificAddEntity entity) throws ServiceException {
        try {
            Integer count = agentPointUnionSpecificDao.countByAgentIdAndGroupCategory(entity.getAgentId(),entity.getGroupCategory());
            if(count>0){
                throw new ServiceException("record_exists");
            }
            AgentPointUnionSpecificTable agentPointUnionSpecificTable = new AgentPointUnionSpecificTable();
            BeanUtils.copyProperties(entity,agentPointUnionSpecificTable);
            agentPointUnionSpecificDao.save(agentPointUnionSpecificTable);
            agentPointUnionService.addNewPointToUpperStreamAgent(entity.getGroupCategory(), entity.getAgentId(),entity.getAddUser());
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchAdd(List<AgentPointUnionSpecificEntity> entities) throws ServiceException {

    }

    /**
     * Upstream groups are removed before the record row is deleted. Both steps run in one
     * transaction, so a failure in either leaves both in place, and a missing id ends with
     * "info_not_found".
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(Long id, Long userId) throws ServiceException {
        try {
            AgentPointUnionSpecificTable table = agentPointUnionSpecificDao.findOne(id);
            if (table == null) {
                throw new ServiceException("info_not_found");
            }
            agentPointUnionService.removePointFromUpperStreamAgent(table.getGroupCategory(), table.getAgentId(), userId);
            agentPointUnionSpecificDao.deleteById(id);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public void batchClear(List<AgentPointUnionSpecificEntity> entities) throws ServiceException {

    }

    /**
     * Collects the records of each agent returned by findLowerAgentIdByAgentId, copying each row
     * into an entity by matching property names. A null or empty id list returns an empty list
     * without querying.
     */
    @Override
    public List<AgentPointUnionSpecificEntity> findSubsSpecificData(Long userId) throws ServiceException {
        try {
            List<Long> ibIds = userInfoService.findLowerAgentIdByAgentId(userId);
            if(CollectionUtils.isEmpty(ibIds)){
                return Lists.newArrayList();
            }
            List<AgentPointUnionSpecificTable> tables = agentPointUnionSpecificDao.findGroupCategoryByAgentIds(ibIds);
            List<AgentPointUnionSpecificEntity> entities = Lists.newArrayList();
            for(AgentPointUnionSpecificTable table : tables){
                AgentPointUnionSpecificEntity entity = new AgentPointUnionSpecificEntity();
                BeanUtils.copyProperties(table,entity);
                entities.add(entity);
            }
            return entities;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }
}

/*
 * Declares the agent point operations: reading an agent's points as seen by the current
 * IbInfoEntity user, adding points on that user's behalf, initialising a master agent's points,
 * reacting to an agent moving under a new superior, and applying or clearing specific data across
 * a tree. addPoint returns a BaseResultDto, while savePoints returns nothing, and every method
 * throws ServiceException.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.agent.point.AgentPointUnionDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionAddEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificEntity;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.exception.ServiceException;
import java.util.List;

public interface AgentPointVnService {

    List<AgentPointUnionDto> getPointsByAgentId(Long agentId, Long customId, IbInfoEntity currentUser) throws ServiceException;

    BaseResultDto<Object> addPoint(AgentPointUnionAddEntity entity, IbInfoEntity currentUser) throws ServiceException;

    void initMasterAgentPoint(Long agentId) throws ServiceException;

    void dealAgentBelongChange(Long agentId, Long newSuperId) throws ServiceException;

    void addTreeSpecific(List<AgentPointUnionSpecificEntity> subsSpecificData) throws ServiceException;

    void clearTreeSpecific(List<AgentPointUnionSpecificEntity> subsSpecificData, Long agentId) throws ServiceException;

    List<Long> getValidGroupCategoryIdForAgent(Long agentId) throws ServiceException;

    void savePoints(AgentPointUnionAddEntity entity) throws ServiceException;
}

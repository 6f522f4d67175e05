/*
 * Declares the hidden point operations for agents: adding points on behalf of an operating agent,
 * reading them for one agent or a list of agents in the context of an InfoEntity, completing a
 * list of key-value points, and setting up or adjusting an agent's points. getInitPointMap maps
 * Integer keys to Float values, and every method reports failure as ServiceException.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.agent.hidden.AgentHiddenPointDto;
import com.crm.rely.backend.core.entity.agent.hidden.AgentHiddenPointAddEntity;
import com.crm.rely.backend.core.entity.agent.hidden.AgentHiddenPointKVEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.exception.ServiceException;
import java.util.List;
import java.util.Map;

public interface AgentHiddenPointService {

    void add(AgentHiddenPointAddEntity entity, Long operationalAgentId) throws ServiceException;

    AgentHiddenPointDto getByAgentId(Long agentId, InfoEntity infoEntity) throws ServiceException;

    List<AgentHiddenPointDto> getByAgentList(List<Long> agentIdList, InfoEntity infoEntity) throws ServiceException;

    void completeHiddenPoint(List<AgentHiddenPointKVEntity> points) throws ServiceException;

    Map<Integer, Float> getInitPointMap() throws ServiceException;

    void initAgentHiddenPoint(Long agentId, Long pid) throws ServiceException;

    void dealPointAfterFixedHideUpdate(Long agentId, Integer fixedHide) throws ServiceException;
}

/*
 * Declares two operations on the same AgentPointUnionSpecificAddEntity: adding a point to the
 * upstream agents and removing it from the sub agents.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificAddEntity;
import com.crm.rely.backend.exception.ServiceException;

public interface AgentPointUnionService {

    void addNewPointToUpperStreamAgent(AgentPointUnionSpecificAddEntity entity) throws ServiceException;

    void removePointFromSubStreamAgent(AgentPointUnionSpecificAddEntity entity) throws ServiceException;
}

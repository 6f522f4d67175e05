/*
 * Declares lookups of specific group category ids for an agent and for its subs, a lookup of the
 * subs' specific data by user id, and tree-wide add and remove operations that take the same add
 * entity; all throw ServiceException.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificAddEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificEntity;
import com.crm.rely.backend.exception.ServiceException;
import java.util.List;

public interface AgentPointUnionSpecificService {

    List<Long> findSubSpecificGroupCategoryId(Long agentId) throws ServiceException;

    List<AgentPointUnionSpecificEntity> findSubsSpecificData(Long userId) throws ServiceException;

    void addTree(AgentPointUnionSpecificAddEntity entity) throws ServiceException;

    void removeTree(AgentPointUnionSpecificAddEntity entity) throws ServiceException;

    List<Long> findSpecificGroupCategoryId(Long agentId) throws ServiceException;
}

/*
 * Loads every hidden point-spread level and returns it as a map of AgentHiddenPointEntity keyed by
 * Long id.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.entity.agent.hidden.AgentHiddenPointEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Map;

public interface AgentHiddenPointService {

    /**
     * 遍历所有隐藏点差等级数据后转map返回
     * @return 隐藏点差等级Map
     * @throws ServiceException ServiceException
     */
    Map<Long, AgentHiddenPointEntity> getHiddenPointLevelMap() throws ServiceException;

}

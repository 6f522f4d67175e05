/*
 * Keeps each agent's combined point figures in step along the agent hierarchy. getPointsByCountry
 * returns one country's calculation entities keyed by Long. The other methods push a change upward
 * to every upper-level agent of the given agent: they add a new symbol's point for a list of
 * entities, add one updated point, or subtract a removed point. Adding and removing a single point
 * take the same agentId, symbolId and point triple.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.entity.agent.point.AgentPointAddSymbolPointEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionCalcEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface AgentPointUnionService {

    /**
     * 根据国家获取所有的代理点差情况
     * @param country 国家
     * @return 代理点差情况
     * @throws ServiceException 异常
     */
    Map<Long, AgentPointUnionCalcEntity> getPointsByCountry(String country) throws ServiceException;

    /**
     * 给有新点差的品种，其所有上级代理添加这个新点差
     * @param entities 新加进入的数据
     * @throws ServiceException 异常
     */
    void addNewSymbolPoint(List<AgentPointAddSymbolPointEntity> entities) throws ServiceException;

    /**
     * 只给更新的代理点差的表，其所有上级代理添加这个新点差
     * @param agentId 代理ID
     * @param symbolId 品种ID
     * @param point 点差
     * @throws ServiceException 异常
     */
    void addNewPointToUpperStreamAgent(Long agentId, Long symbolId, Long point) throws ServiceException;

    /**
     * 给有已删除点差的品种，其所有上级代理减少这个点差
     * @param agentId 代理ID
     * @param symbolId 品种ID
     * @param point 点差
     * @throws ServiceException 异常
     */
    void removePointFromUpperStreamAgent(Long agentId, Long symbolId, Long point) throws ServiceException;
}

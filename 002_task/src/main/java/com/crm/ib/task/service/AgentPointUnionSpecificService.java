/*
 * Manages special point records. add takes one add-entity and batchAdd takes a list. When a
 * currency pair's point changes, delete clears by symbol id and point and batchClear clears by a
 * list of entities, so that lot rebates are calculated again from the symbol point.
 * findSubsSpecificData returns the full special data with subordinate points carried upward,
 * starting from a startTime given as a Long rather than a Date.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificAddEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface AgentPointUnionSpecificService {

    /**
     * 增加
     * @param entity 对象
     * @throws ServiceException ServiceException
     */
    void add(AgentPointUnionSpecificAddEntity entity) throws ServiceException;

    /**
     * 增加
     * @param entities List
     * @throws ServiceException ServiceException
     */
    void batchAdd(List<AgentPointUnionSpecificEntity> entities) throws ServiceException;

    /**
     * 货币对的点差变动，则手数返佣另外计算，清除所有特殊点差，重新按品种点差计算
     * @param symbolId 品种ID
     * @param point 点差
     * @throws ServiceException ServiceException
     */
    void delete(Long symbolId, Long point) throws ServiceException;

    /**
     * 货币对的点差变动，则手数返佣另外计算，清除所有特殊点差，重新按品种点差计算
     * @param entities 对象信息
     * @throws ServiceException ServiceException
     */
    void batchClear(List<AgentPointUnionSpecificEntity> entities) throws ServiceException;

    /**
     * 获取全量的特殊点差数据，并把下级的点差全部往上找
     * @param startTime startTime
     * @return 特殊点差数据
     * @throws ServiceException ServiceException
     */
    List<AgentPointUnionSpecificEntity> findSubsSpecificData(Long startTime) throws ServiceException;

}

/*
 * Declares two writes on custom records: one reassigns the parent ibOne for an agentId, and one
 * sets a single areaId across a batch of custom ids. Neither returns a value.
 */
package com.crm.ib.service;

import com.crm.rely.backend.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface CustomInfoService {

    /**
     * 根据agentId更新上级ibOne
     * @param agentId   意向用户ibId
     * @param ibOneId   ibOneId
     * @throws Exception 异常
     */
    void updatePidByAgentId(Long agentId, Long ibOneId) throws Exception;

    /**
     * 重新计算区域id
     *
     * @param customIds customId
     * @param areaId areaId
     * @throws Exception 异常
     */
    void batchUpdateAreaIdById(List<Long> customIds, Long areaId) throws Exception;

    /**
     * 根据客户id获取所属代理id
     * @param id 客户id
     * @return 代理id, 客户不存在时为 null
     * @throws ServiceException 异常
     */
    Long getAgentIdById(Long id) throws ServiceException;

    /**
     * 根据cId获取客户的隐藏点
     * @param cId cId
     * @return hide, 客户不存在时为 null
     * @throws ServiceException 异常
     */
    Integer getHideByCId(Long cId) throws ServiceException;

    /**
     * 根据多个cId获取客户的隐藏点
     * @param cIds cId
     * @return cId 对 hide
     * @throws ServiceException 异常
     */
    Map<Long, Integer> mapHideByCId(List<Long> cIds) throws ServiceException;
}

/*
 * Declares two writes on custom records: one reassigns the parent ibOne for an agentId, and one
 * sets a single areaId across a batch of custom ids. Neither returns a value.
 */
package com.crm.ib.service;

import java.util.List;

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
}

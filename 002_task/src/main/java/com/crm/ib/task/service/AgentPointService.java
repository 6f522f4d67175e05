/*
 * Maintains agent point-spread data. It reads the current points, rebuilds them all, removes one
 * agent's points, and approves pending point changes either wholesale, by a list of IB numbers, or
 * by a single id. dealSubPointGtSuperPoint handles archived full-table rows in which a
 * subordinate's point is at least its superior's.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.entity.ib.point.AgentPointEntity;
import com.crm.rely.backend.core.pojo.table.AgentPointTable;

import java.util.List;

public interface AgentPointService {

    List<AgentPointEntity> getPoints() throws Exception;

    /**
     * 刷新所有的点差数据
     *
     * @throws Exception 异常信息
     */
    void refreshPoints() throws Exception;

    /**
     * 根据代理ID删除所有点差
     *
     * @param agentId 代理ID
     * @throws Exception Exception
     */
    void deleteByAgentId(Long agentId) throws Exception;

    /**
     * 审核所有的点差修改
     */
    void approveAllPointChange() throws Exception;

    /**
     * 根据代理账号批量审核
     */
    void approvePointByIbNos(List<String> ibNos) throws Exception;

    /**
     * 处理归档全量点差表下级数据大于等于上级
     *
     * @param points 全量点差表下级数据大于等于上级
     * @throws Exception 异常信息
     */
    void dealSubPointGtSuperPoint(List<AgentPointTable> points) throws Exception;

    /**
     * 根据ID审核
     *
     * @param id ID
     */
    void approvePointById(Long id) throws Exception;
}

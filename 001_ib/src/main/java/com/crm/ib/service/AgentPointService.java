/*
 * Declares the point workflow for an agent. savePointChangeApply stores a change request, and
 * validPointChangeById later confirms it by that stored row's id. getList pages through change
 * records, and getPointByAgentId reads the remaining and cumulative totals for one agentId. All
 * four methods declare throws Exception, so every caller must catch it or pass it on.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.point.AgentPointDto;
import com.crm.rely.backend.core.dto.ib.point.AgentPointRecordDto;
import com.crm.rely.backend.core.entity.ib.point.AgentPointChangeAddEntity;
import com.crm.rely.backend.core.entity.ib.point.AgentPointRecordListEntity;

import java.util.List;

/**
 * Confirmation takes only a Long id, so it must be the id of the stored change row, not the
 * agentId used by getPointByAgentId; both are Long, so mixing them up still compiles.
 */
public interface AgentPointService {
    /**
     * 采点变更申请
     *
     * @param entity 积分变更入库参数
     */
    void savePointChangeApply(AgentPointChangeAddEntity entity) throws Exception;

    /**
     * 确认采点变更
     *
     * @param id 积分变更表id
     */
    void validPointChangeById(Long id) throws Exception;

    /**
     * 获取当前登录ib积分变更数据
     *
     * @param entity 查询参数
     * @return 积分变更列表
     */
    BaseResultWithPagerDto<List<AgentPointRecordDto>> getList(AgentPointRecordListEntity entity) throws Exception;

    /**
     * 根据agentId获取当前剩余积分和累计积分
     *
     * @param agentId ibId
     * @return 积分记录
     */
    BaseResultDto<AgentPointDto> getPointByAgentId(Long agentId) throws Exception;

}

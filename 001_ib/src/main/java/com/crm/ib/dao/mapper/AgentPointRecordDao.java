package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.ib.point.AgentPointRecordListEntity;
import com.crm.rely.backend.core.pojo.view.AgentPointRecordView;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 代理积分记录
 */
@Component
public interface AgentPointRecordDao {


    /**
     * 查询代理积分兑换列表数量
     * <p>
     *
     * @param entity
     * @return
     */
    public Integer countSearch(AgentPointRecordListEntity entity);

    /**
     * 查询代理积分兑换列表
     * <p>
     *
     * @param entity
     * @return
     */
    public List<AgentPointRecordView> listSearch(AgentPointRecordListEntity entity);


    /**
     * 根据代理id列表和状态移除积分记录
     * @param agentIdList
     * @param status
     */
    void removeByAgentIdListAndStatus(@Param("agentIdList") List<Long> agentIdList, @Param("status") Integer status);

    /**
     * 根据代理id和状态移除积分记录
     * @param agentId
     * @param status
     */
    void deleteByAgentIdAndStatus(@Param("agentId") Long agentId, @Param("status") Integer status);


    /**
     * 根据代理id和状态获取积分记录数
     * @param agentId
     * @param status
     * @return
     */
    Integer countByAgentIdAndStatus(@Param("agentId") Long agentId, @Param("status") Integer status);

    /**
     * 根据代理id移除积分记录
     * @param agentId
     */
    void removeByAgentId(Long agentId);
}

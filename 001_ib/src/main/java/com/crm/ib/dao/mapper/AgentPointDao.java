package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentPointTable;
import com.crm.rely.backend.core.pojo.view.AgentPointView;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 代理积分
 */
@Component
public interface AgentPointDao {


    /**
     * 根据代理id删除积分
     *
     * @param agentId
     */
    void deleteByAgentId(Long agentId);

    /**
     * 根据代理id列表删除积分
     *
     * @param agentIdList
     */
    void removeByAgentIdList(List<Long> agentIdList);

    /**
     * 根据代理id查询积分
     *
     * @param agentId
     */
    AgentPointTable findFirstByAgentId(Long agentId);


    /**
     * 批量保存
     *
     * @param table
     */
    void batchSave(List<AgentPointTable> table);

    /**
     * 根据代理id查询积分
     * @param agentId
     * @return
     */
    AgentPointView findFirstViewByAgentId(Long agentId);
}

/*
 * MyBatis mapper for the agent_hidden_point table. It reads rows by agent id or by pid, and writes
 * them singly or in bulk by lists of agent ids.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentHiddenPointTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface AgentHiddenPointDao {

    /**
     * Returns null when no row matches, and MyBatis throws if more than one row has this agent id.
     */
    @Select("select * from agent_hidden_point where agent_id=#{agentId}")
    AgentHiddenPointTable getOneByAgentId(@Param("agentId") Long agentId);

    @Select("select * from agent_hidden_point where pid=#{pid}")
    List<AgentHiddenPointTable> getByPid(@Param("pid") Long pid);

    void save(AgentHiddenPointTable agentHiddenPointTable);

    void modifyById(AgentHiddenPointTable agentHiddenPointTable);

    List<AgentHiddenPointTable> findAllByAgentIdIn(List<Long> agentIds);

    void removeByAgentIdIn(List<Long> agentIds);
}

/*
 * MyBatis mapper for the agent_point_union table, whose rows tie an agent id, a custom id and a
 * pid to rebate and commission values. Rows are read by agent id or custom id, and updated singly,
 * in batches or by upsert.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentPointUnionTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface AgentPointUnionDao {

    /**
     * Selects only id, rebates and commissions, so the other fields of the returned object stay
     * unset. Returns null when the agent has no row.
     */
    @Select("select id,rebates,commissions from agent_point_union where agent_id=#{agentId}")
    AgentPointUnionTable findByAgentId(@Param("agentId") Long agentId);

    void upsert(AgentPointUnionTable agentPointUnionTable);

    List<AgentPointUnionTable> findByAgentIdIn(List<Long> agentIds);

    void removeByAgentIdIn(List<Long> agentIds);

    /**
     * 根据代理商id更新代理商pid
     *
     * @param agentId
     * @param pid
     */
    @Update("update agent_point_union set pid=#{pid} where agent_id=#{agentId}")
    void updatePidByAgentId(@Param("agentId") Long agentId, @Param("pid") Long pid);

    @Select("select * from agent_point_union where custom_id=#{customId}")
    AgentPointUnionTable findByCustomId(@Param("customId") Long customId);

    /**
     * Moves the row keyed by this custom id to another agent. Its pid is not touched here;
     * updatePidByAgentId sets the pid.
     */
    @Update("update agent_point_union set agent_id=#{agentId} where custom_id=#{customId}")
    void updateAgentbyIdCustomId(@Param("agentId") Long agentId, @Param("customId") Long customId);

    void updateAgentPointUnion(AgentPointUnionTable agentPointUnionTable);

    List<AgentPointUnionTable> findAllByAgentIdIn(@Param("list") List<Long> list);

    void batchUpdate(@Param("list") List<AgentPointUnionTable> resultList);

    void batchUpdateByAgentId(@Param("list") List<AgentPointUnionTable> agentPointUnionTables);

    void insertPoint(AgentPointUnionTable agentPointUnionTable);
}

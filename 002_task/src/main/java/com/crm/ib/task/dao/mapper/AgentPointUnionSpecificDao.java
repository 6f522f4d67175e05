/*
 * Data access for agent_point_union_specific rows, each tying an agent to a group category. It
 * saves rows, counts matches for an agent and category pair, loads or deletes a row by id, and
 * lists group categories for a list of agents.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentPointUnionSpecificTable;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Repository;

@Component
@Repository
public interface AgentPointUnionSpecificDao {
    
    void save(AgentPointUnionSpecificTable data);

    /**
     * Counts rows matching both agent and group category; a non-zero result means that pair is
     * already stored.
     */
    Integer countByAgentIdAndGroupCategory(@Param(value = "agentId") Long agentId, @Param(value = "groupCategory") Long groupCategory);

    @Select("select * from agent_point_union_specific where id=#{id}")
    AgentPointUnionSpecificTable findOne(@Param(value = "id") Long id);

    @Delete("delete from agent_point_union_specific where id=#{id}")
    void deleteById(@Param(value = "id") Long id);

    List<AgentPointUnionSpecificTable> findGroupCategoryByAgentIds(@Param(value = "list") List<Long> agentIds);
}

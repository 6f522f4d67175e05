/*
 * MyBatis mapper linking agents to group categories. It reads category ids for one agent or for a
 * list of agents, counts one agent-category pair, and inserts links.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentPointUnionSpecificTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface AgentPointUnionSpecificDao {

    /**
     * Yields an empty list when the agent has no categories. The lone unannotated argument still
     * binds to #{agentId}, because MyBatis accepts any name for a single parameter.
     */
    @Select("select group_category from agent_point_union_specific where agent_id=#{agentId}")
    List<Long> getGroupCategoryByAgentId(Long agentId);

    List<Long> getGroupCategoryByAgentIds(@Param("list") List<Long> list);

    List<AgentPointUnionSpecificTable> findGroupCategoryByAgentIds(@Param("list") List<Long> list);

    /***
     * 查询代理商是否存在该分组
     * @param agentId
     * @param groupCategory
     * @return
     */
    Integer countByAgentIdAndGroupCategory(@Param("agentId") Long agentId, @Param("groupCategory") Long groupCategory);

    void insert(AgentPointUnionSpecificTable agentPointUnionSpecificTable);
}

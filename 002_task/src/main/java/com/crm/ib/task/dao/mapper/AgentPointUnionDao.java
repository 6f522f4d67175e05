/*
 * MyBatis mapper for agent_point_union rows, which carry rebates and commissions per agent with a
 * parent pid. It reads all rows, only the pid-0 rows, or rows for given agent ids, and batch
 * updates a list.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentPointUnionTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface AgentPointUnionDao {

    @Select("select agent_id,pid,rebates,commissions from agent_point_union")
    List<AgentPointUnionTable> findAll();

    @Select("select id,rebates,commissions from agent_point_union where pid=0")
    List<AgentPointUnionTable> findAllMasterAgentPointUnion();

    void batchUpdate(@Param("list") List<AgentPointUnionTable> unions);

    List<AgentPointUnionTable> findAllByAgentIdIn(@Param("list") List<Long> agentIds);
}

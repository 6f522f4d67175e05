/*
 * Reads only the id and level_num of every agent level; other AgentLevelTable fields stay unset.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentLevelTable;

import java.util.List;

import org.apache.ibatis.annotations.Select;

public interface AgentLevelDao {
    
    @Select("select id,level_num from agent_level")
    List<AgentLevelTable> findAllAgentLevel();
}

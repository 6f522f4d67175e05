/*
 * Loads every agent_hidden_point row with all columns and no filter, so the whole table comes back
 * in one list.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentHiddenPointTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface AgentHiddenPointDao {
    
    @Select("select * from agent_hidden_point")
    List<AgentHiddenPointTable> findAll();
}

/*
 * Declares reading all agent point views, removing the points of a list of agents, and batch
 * saving points, each backed by a statement of the same name.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentPointTable;
import com.crm.rely.backend.core.pojo.view.AgentPointView;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface AgentPointDao {

    List<AgentPointView> findAll();
    
    void removeByAgentIdList(List<Long> agentIds);
    
    void batchSave(List<AgentPointTable> points);
}

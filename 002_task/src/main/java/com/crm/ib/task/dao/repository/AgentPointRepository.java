/*
 * Repository for agent point rows; besides the base operations it removes every row that belongs
 * to one agent id.
 */
package com.crm.ib.task.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentPointTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentPointRepository extends BaseRepository<AgentPointTable> {

    void deleteAllByAgentId(Long agentId);

}

/*
 * Spring Data repository for agent point record rows.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentPointRecordTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentPointRecordRepository extends BaseRepository<AgentPointRecordTable> {

    Integer countByAgentIdAndStatus(Long agentId, Integer status);

    AgentPointRecordTable getFirstById(Long id);

    /**
     * A derived delete loads the matching rows and removes them one by one, so it must run inside
     * a transaction.
     */
    void deleteByAgentIdAndStatus(Long agentId, Integer status);
}

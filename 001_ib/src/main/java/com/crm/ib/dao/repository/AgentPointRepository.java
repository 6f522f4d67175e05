/*
 * Spring Data repository for agent point rows keyed by agent id.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentPointTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentPointRepository extends BaseRepository<AgentPointTable> {


    AgentPointTable findFirstByAgentId(Long agentId);


    /**
     * Runs the same query as findFirstByAgentId, because Spring Data treats the find and get
     * prefixes alike.
     */
    AgentPointTable getFirstByAgentId(Long agentId);

    void deleteByAgentId(Long agentId);

    Integer countByAgentId(Long agentId);

}

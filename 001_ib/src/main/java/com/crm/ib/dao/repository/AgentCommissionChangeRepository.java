/*
 * Spring Data repository for agent commission change rows.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentCommissionChangeTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentCommissionChangeRepository extends BaseRepository<AgentCommissionChangeTable> {

    /**
     * Counts rows matching both agent and status; gives zero when none match.
     */
    Integer countByAgentIdAndStatus(Long agentId, Integer status);

}

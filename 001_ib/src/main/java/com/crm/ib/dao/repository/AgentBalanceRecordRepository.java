/*
 * Spring Data repository for agent balance record rows.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentBalanceRecordTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentBalanceRecordRepository extends BaseRepository<AgentBalanceRecordTable> {


    /**
     * Returns null when no row has the id.
     */
    AgentBalanceRecordTable getFirstById(Long id);
}

/*
 * Spring Data repository for agent balance transfer rows.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentBalanceTransferTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentBalanceTransferRepository extends BaseRepository<AgentBalanceTransferTable> {

    /**
     * Returns null when no row has the id.
     */
    AgentBalanceTransferTable getFirstById(Long id);

}

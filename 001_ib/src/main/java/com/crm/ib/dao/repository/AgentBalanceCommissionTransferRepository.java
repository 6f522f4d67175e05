/*
 * Spring Data repository for agent commission-to-balance transfer rows.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentBalanceCommissionTransferTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentBalanceCommissionTransferRepository extends BaseRepository<AgentBalanceCommissionTransferTable> {
}

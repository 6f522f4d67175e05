/*
 * Spring Data repository for AgentBalanceFrozenTable that declares no queries of its own.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentBalanceFrozenTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentBalanceFrozenRepository extends BaseRepository<AgentBalanceFrozenTable> {
}

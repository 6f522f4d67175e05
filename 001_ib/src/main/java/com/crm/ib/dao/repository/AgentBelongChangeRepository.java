/*
 * Spring Data repository for AgentBelongChangeTable that declares no queries beyond
 * BaseRepository.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentBelongChangeTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentBelongChangeRepository extends BaseRepository<AgentBelongChangeTable> {
}

/*
 * Spring Data repository for agent custom link rows.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentCustomLinkTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentCustomLinkRepository extends BaseRepository<AgentCustomLinkTable> {
}

/*
 * Spring Data repository for the agents' excluded customer login types.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentCustomExcludeTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentCustomExcludeRepository extends BaseRepository<AgentCustomExcludeTable> {

    AgentCustomExcludeTable getFirstByIbNo(String ibNo);

}

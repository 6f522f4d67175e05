/*
 * Spring Data repository for AgentPcExcludeTable with only inherited operations.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentPcExcludeTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentPcExcludeRepository extends BaseRepository<AgentPcExcludeTable> {

}

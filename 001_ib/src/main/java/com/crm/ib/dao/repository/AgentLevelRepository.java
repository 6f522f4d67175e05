/*
 * Spring Data repository for agent level rows.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentLevelTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentLevelRepository extends BaseRepository<AgentLevelTable> {


    /**
     * Looks up a level by its levelNum value; returns null when absent.
     */
    AgentLevelTable findFirstByLevelNum(Integer levelNum);


}

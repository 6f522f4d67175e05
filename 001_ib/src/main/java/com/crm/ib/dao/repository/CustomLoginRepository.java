/*
 * Spring Data repository for customer login rows, queried mostly by agent id.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface CustomLoginRepository extends BaseRepository<CustomLoginTable> {

    Integer countByAgentId(Long agentId);

    List<CustomLoginTable> getAllByAgentIdAndPlatform(Long agentId, String platform);

    /**
     * The getTop and getFirst prefixes are equivalent. With no ordering, the row chosen among
     * several for one login is not fixed, and null is returned when none exists.
     */
    CustomLoginTable getTopByLogin(Long login);

    /**
     * Counts only the rows where this login belongs to this agent.
     */
    Integer countByAgentIdAndLogin(Long agentId, Long login);

    CustomLoginTable getFirstByAgentIdAndLogin(Long agentId, Long login);

    CustomLoginTable findFirstByCustomId(Long customId);

    List<CustomLoginTable> getAllByAgentId(Long agentId);

    List<CustomLoginTable> getAllByCustomId(Long customId);

}

/*
 * Spring Data repository for agent applications, with lookups keyed by customer id.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentApplyTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentApplyRepository extends BaseRepository<AgentApplyTable> {

    Integer countByCustomId(Long customId);

    Integer countByCustomIdAndStatus(Long customId, Integer status);

    AgentApplyTable findFirstByCustomId(Long customId);

    /**
     * Returns the newest application by addTime. findFirstByCustomId has no ordering, so its
     * choice among several rows is not fixed.
     */
    AgentApplyTable findFirstByCustomIdOrderByAddTimeDesc(Long customId);

    AgentApplyTable getTopByCustomIdAndStatus(Long customId, Integer status);


}

/*
 * Spring Data repository for MAM applications.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.MamApplyTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface MamApplyRepository extends BaseRepository<MamApplyTable> {


    Integer countByAgentIdAndStatus(Long agentId, Integer status);

    MamApplyTable findFirstById(Long id);

    List<MamApplyTable> getAllByAgentId(Long agentId);

    /**
     * Adds a type filter to countByAgentIdAndStatus.
     */
    Integer countByAgentIdAndStatusAndType(Long agentId, Integer status, Integer type);

    /**
     * Returns the rows whose id is in the list; ids with no row are simply absent, and order is
     * not guaranteed.
     */
    List<MamApplyTable> findAllByIdIn(List<Long> ids);

}

/*
 * Spring Data repository for customer info rows.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface CustomInfoRepository extends BaseRepository<CustomInfoTable> {



    CustomInfoTable getFirstById(Long id);

    /**
     * Matches on the cId property as written, which is separate from the id used by getFirstById.
     */
    CustomInfoTable getFirstByCId(Long cId);

    List<CustomInfoTable> findAllByCIdIn(List<Long> cIds);

    Integer countByAgentId(Long agentId);

    CustomInfoTable findFirstByIbId(Long ibId);

    /**
     * Narrows countByAgentId to one status value.
     */
    Integer countByAgentIdAndStatus(Long agentId, Integer status);

}

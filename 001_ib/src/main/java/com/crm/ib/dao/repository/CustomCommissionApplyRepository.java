/*
 * Spring Data repository for custom commission applications.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.CustomCommissionApplyTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface CustomCommissionApplyRepository extends BaseRepository<CustomCommissionApplyTable> {

    /**
     * Counts rows matching agent, login and status together; gives zero when any of them differs.
     */
    Integer countByAgentIdAndLoginAndStatus(Long agentId, Long login, Integer status);


}

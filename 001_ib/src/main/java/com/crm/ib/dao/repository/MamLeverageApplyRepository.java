/*
 * Spring Data repository for MAM leverage applications.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.MamLeverageApplyTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface MamLeverageApplyRepository extends BaseRepository<MamLeverageApplyTable> {

    /**
     * Counts rows matching agent, login and status together; gives zero when none match.
     */
    Integer countByAgentIdAndLoginAndStatus(Long agentId, Long login, Integer status);


}

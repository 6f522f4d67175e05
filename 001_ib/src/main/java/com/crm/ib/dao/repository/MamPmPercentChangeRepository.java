/*
 * Spring Data repository for MAM PM percent change rows.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.MamPmPercentChangeTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface MamPmPercentChangeRepository extends BaseRepository<MamPmPercentChangeTable> {

    /**
     * Counts rows matching both mamListId and status; gives zero when none match.
     */
    Integer countByMamListIdAndStatus(Long mamListId, Integer status);

}

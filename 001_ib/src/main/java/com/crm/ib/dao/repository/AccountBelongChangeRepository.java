/*
 * Spring Data repository for account belong change rows.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AccountBelongChangeTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AccountBelongChangeRepository extends BaseRepository<AccountBelongChangeTable> {

    /**
     * Counts rows that match both login and status; gives zero when none match.
     */
    Integer countByLoginAndStatus(Long login, Integer status);

    AccountBelongChangeTable getFirstById(Long id);

}

/*
 * Spring Data repository for account type point rows.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AccountTypePointTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface AccountTypePointRepository extends BaseRepository<AccountTypePointTable> {

    /**
     * Filters on the forMam value and returns an empty list, not null, when nothing matches.
     */
    List<AccountTypePointTable> findAllByForMam(Integer forMam);

}

/*
 * Spring Data repository for register link codes.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.CustomlinkCodeTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface CustomlinkCodeRepository extends BaseRepository<CustomlinkCodeTable> {

    /**
     * Derived lookup on the code column that returns the first matching row, or null when no row
     * has that code.
     */
    CustomlinkCodeTable getFirstByCode(String code);

}

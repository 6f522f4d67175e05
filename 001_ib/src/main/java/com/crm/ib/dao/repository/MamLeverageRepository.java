/*
 * Spring Data repository for MamLeverageTable with only inherited operations.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.MamLeverageTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface MamLeverageRepository extends BaseRepository<MamLeverageTable> {
}

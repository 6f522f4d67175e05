/*
 * Spring Data repository for AccountTypeLeverageTable that adds nothing beyond what BaseRepository
 * inherits.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AccountTypeLeverageTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AccountTypeLeverageRepository  extends BaseRepository<AccountTypeLeverageTable>{
}

/*
 * Spring Data repository for AccountTypeTable with only the inherited BaseRepository operations.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AccountTypeTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AccountTypeRepository extends BaseRepository<AccountTypeTable> {
}

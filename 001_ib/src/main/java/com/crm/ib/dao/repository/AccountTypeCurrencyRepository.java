/*
 * Spring Data repository for AccountTypeCurrencyTable that adds no queries beyond those inherited
 * from BaseRepository.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.AccountTypeCurrencyTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AccountTypeCurrencyRepository extends BaseRepository<AccountTypeCurrencyTable> {
}

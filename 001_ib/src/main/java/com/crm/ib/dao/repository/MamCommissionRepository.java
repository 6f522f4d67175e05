/*
 * Spring Data repository for MamCommissionTable with only inherited operations.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.MamCommissionTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface MamCommissionRepository extends BaseRepository<MamCommissionTable> {
}

/*
 * Spring Data repository for MamListDeleteTable with only inherited operations.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.MamListDeleteTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface MamListDeleteRepository extends BaseRepository<MamListDeleteTable> {

}

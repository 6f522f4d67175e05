/*
 * Repository for UserRoleTable rows that declares no queries of its own beyond those of
 * BaseRepository.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.UserRoleTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface UserRoleRepository extends BaseRepository<UserRoleTable> {

}

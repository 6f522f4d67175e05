/*
 * Repository for sales login rows, offering only the operations inherited from the shared base
 * repository.
 */
package com.crm.ib.task.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysSalesLoginTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface SysSalesLoginRepository extends BaseRepository<SysSalesLoginTable> {
}

/*
 * Repository for system configuration rows, adding a lookup that returns the first row matching a
 * configuration code.
 */
package com.crm.ib.task.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface SysConfigRepository extends BaseRepository<SysConfigTable> {

    SysConfigTable findFirstByCode(String code);

}

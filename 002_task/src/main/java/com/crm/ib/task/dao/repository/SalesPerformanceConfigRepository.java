/*
 * Repository for sales performance config rows, exposing only the operations inherited from the
 * shared base repository.
 */
package com.crm.ib.task.dao.repository;

import com.crm.rely.backend.core.pojo.table.SalesPerformanceConfigTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface SalesPerformanceConfigRepository extends BaseRepository<SalesPerformanceConfigTable> {
}

/*
 * Spring Data repository for customer operation records.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.CustomOperateRecordTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

/**
 * Adds no queries of its own, so callers use only what BaseRepository provides for these rows.
 */
@Repository
public interface CustomOpreateRecordRepository extends BaseRepository<CustomOperateRecordTable> {
}

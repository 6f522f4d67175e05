/*
 * Repository for agent point record rows, adding to the base repository operations a lookup of
 * every row with a given Integer status.
 */
package com.crm.ib.task.dao.repository;

import com.crm.rely.backend.core.pojo.table.AgentPointRecordTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface AgentPointRecordRepository extends BaseRepository<AgentPointRecordTable> {

    List<AgentPointRecordTable> findAllByStatus(Integer status);

}

/*
 * Declares status-based reads and batch writes for agent point records; all statements are defined
 * outside this interface under matching names.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentPointRecordTable;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface AgentPointRecordDao {

    List<AgentPointRecordTable> findAllByStatus(Integer status);

    void batchUpdateStatus(List<AgentPointRecordTable> records);

    List<AgentPointRecordTable> findAllByAgentIdsAndStatus(@Param(value = "agentIds") List<Long> agentIds, @Param(value = "status") Integer status);

    void batchSave(List<AgentPointRecordTable> tables);
}

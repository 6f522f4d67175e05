/*
 * MyBatis mapper that batch-saves SupplyTable rows and deletes rows with a ticket time before a
 * date, both in a caller-named table.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SupplyTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SupplyDao {
    void batchSave(@Param("tables") List<SupplyTable> tables, @Param("tableName")String tableName);

    void deleteByTicketTimeLt(@Param("date") Date date, @Param("tableName") String tableName);
}

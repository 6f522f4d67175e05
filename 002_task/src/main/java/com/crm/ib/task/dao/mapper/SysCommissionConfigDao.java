/*
 * Reads all SysCommissionConfigTable rows through one list method.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SysCommissionConfigTable;

import java.util.List;

public interface SysCommissionConfigDao {

    List<SysCommissionConfigTable> finAll();
}

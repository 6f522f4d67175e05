/*
 * Reads every daily config row, and updates one row's value by key from a DailyConfigTable.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.DailyConfigTable;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface DailyConfigDao {

    List<DailyConfigTable> findAll();

    void updateValByKey(DailyConfigTable dailyConfig);
}

/*
 * Builds daily volume aggregates, either from a list of rows already loaded or by rebuilding them
 * from historical rows between two dates.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.DailyVolumeVnTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

public interface DailyVolumeAggregationService {

    /**
      * 按天聚合统计
      * @param resultTables
      */
    void aggregateAndSave(List<DailyVolumeVnTable> resultTables) throws ServiceException;

    void calcFromHistoryData(Date startDate, Date endDate) throws ServiceException;
}

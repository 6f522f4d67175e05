package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.SalesVolumeCommissionTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * Saves monthly volume commission statistics, scoped to the given month ym.
 */
public interface SalesVolumeCommissionService {

    /**
     * 保存指定表的指定统计数据
     * @param records 统计数据
     * @param ym 需要更新的统计月
     * @throws ServiceException 业务异常
     */
    void batchSaveMonthlyData(List<SalesVolumeCommissionTable> records, String ym) throws ServiceException;
}

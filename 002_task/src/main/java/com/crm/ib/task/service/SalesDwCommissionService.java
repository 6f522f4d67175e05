/*
 * Declares one operation that saves a batch of daily pool records for a given statistics month,
 * reporting failure through ServiceException.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.SalesDwCommissionTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface SalesDwCommissionService {

    /**
     * 保存每日pool池数据
     *
     * @param records 每日pool池数据
     * @param ym      需要更新的统计月
     */
    void batchSaveData(List<SalesDwCommissionTable> records, String ym) throws ServiceException;
}

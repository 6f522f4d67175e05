/*
 * Declares a batch save that takes the whole list of newly created sales records in one call and
 * fails with ServiceException.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.SalesSalaryRecordTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface SalesSalaryRecordService {

    /**
     * 保存新建销售信息
     * @param list 新建销售信息集合
     * @throws ServiceException 业务异常
     */
    void batchSaveData(List<SalesSalaryRecordTable> list) throws ServiceException;
}

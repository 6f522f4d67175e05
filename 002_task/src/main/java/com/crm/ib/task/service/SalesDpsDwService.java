package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.SalesDpsDwTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * Monthly DPS spread statistics; batchSave is scoped to the given month ym, and
 * deleteBySalesIdAndYm clears one sales' rows so they can be rebuilt.
 */
public interface SalesDpsDwService {

    /**
     * 保存指定表的指定统计数据
     * @param record 统计数据
     * @param ym 需要更新的统计月
     * @throws ServiceException 业务异常
     */
    void batchSave(List<SalesDpsDwTable> record, String ym) throws ServiceException;

    /**
     * 根据销售id和统计月删除数据
     * @param salesId 销售id
     * @param ym 统计月
     * @throws ServiceException e
     */
    void deleteBySalesIdAndYm(Long salesId, String ym) throws ServiceException;
}

package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.SalesDpsVolumeCommissionTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * Monthly DPS volume commission statistics; batchSave writes for the given month ym, and
 * deleteBySalesIdAndYm removes one sales' month before recalculation.
 */
public interface SalesDpsVolumeCommissionService {

    /**
     * 保存指定表的指定统计数据
     * @param record 统计数据
     * @param ym 需要更新的统计月
     * @throws ServiceException 业务异常
     */
    void batchSave(List<SalesDpsVolumeCommissionTable> record, String ym) throws ServiceException;

    /**
     * 根据销售id和统计月删除数据
     * @param salesId 销售id
     * @param ym 统计月
     * @throws ServiceException e
     */
    void deleteBySalesIdAndYm(Long salesId, String ym) throws ServiceException;
}

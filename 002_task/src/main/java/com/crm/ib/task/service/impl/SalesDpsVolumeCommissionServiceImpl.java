/*
 * Writes a month's DPS volume commission rows and removes one sales' rows for a month through
 * SalesDpsVolumeCommissionDao, with ym naming the month. batchSave gives the DAO each sublist from
 * ListSplitUtil.split in turn, inside one transaction. Any exception is logged by its message and
 * rethrown as ServiceException. Because that exception leaves the method, Spring rolls back the
 * rows already inserted.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesDpsVolumeCommissionDao;
import com.crm.ib.task.service.SalesDpsVolumeCommissionService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.SalesDpsVolumeCommissionTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * DPS volume commission rows in sales_dps_volume_commission_{ym}: chunked save and per-sales delete.
 */
@Service
public class SalesDpsVolumeCommissionServiceImpl implements SalesDpsVolumeCommissionService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private SalesDpsVolumeCommissionDao salesDpsVolumeCommissionDao;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSave(List<SalesDpsVolumeCommissionTable> records, String ym) throws ServiceException {
        try {
            // Splitting only changes how many DAO calls are made; all rows still commit or roll
            // back together.
            List<List<SalesDpsVolumeCommissionTable>> lists = ListSplitUtil.split(records);
            for (List<SalesDpsVolumeCommissionTable> list : lists) {
                // The same ym goes with every sublist, so one call never writes to two month
                // tables.
                salesDpsVolumeCommissionDao.batchSave(list, ym);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteBySalesIdAndYm(Long salesId, String ym) throws ServiceException {
        try {
            // Nothing is checked here; a null salesId or ym reaches the DAO unchanged.
            salesDpsVolumeCommissionDao.deleteBySalesIdAndYm(salesId, ym);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }
}

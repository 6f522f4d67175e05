/*
 * Inserts a month's volume commission rows through SalesVolumeCommissionDao, one DAO call per
 * sublist from ListSplitUtil.split, with ym choosing the month. The transaction covers every
 * sublist. A failure is logged by its message and rethrown as ServiceException, so no part of the
 * batch stays saved.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesVolumeCommissionDao;
import com.crm.ib.task.service.SalesVolumeCommissionService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.SalesVolumeCommissionTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Saves volume commission rows into sales_volume_commission_{ym} in chunks.
 */
@Service
public class SalesVolumeCommissionServiceImpl implements SalesVolumeCommissionService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private SalesVolumeCommissionDao salesVolumeCommissionDao;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSaveMonthlyData(List<SalesVolumeCommissionTable> records, String ym) throws ServiceException {
        try {
            // Sublists keep each insert statement bounded; the shared transaction keeps the whole
            // list atomic.
            List<List<SalesVolumeCommissionTable>> lists = ListSplitUtil.split(records);
            for (List<SalesVolumeCommissionTable> list : lists) {
                salesVolumeCommissionDao.batchSave(list, ym);
            }
        } catch (Exception e) {
            // Logging here and rethrowing means the caller sees ServiceException, never the raw
            // DAO exception.
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }
}

/*
 * Writes a month's DPS deposit and withdrawal detail rows and removes one sales' rows for a month,
 * passing each request to SalesDpsDwDao with ym choosing the month. batchSave sends the DAO each
 * sublist from ListSplitUtil.split, one call per sublist, all in one transaction. Both methods log
 * an exception's message and rethrow it as ServiceException. Because that exception leaves the
 * method, rollbackFor = Exception.class makes Spring roll back the whole call.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesDpsDwDao;
import com.crm.ib.task.service.SalesDpsDwService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.SalesDpsDwTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * DPS deposit/withdrawal detail rows in sales_dps_dw_{ym}: chunked save and per-sales delete.
 */
@Service
public class SalesDpsDwServiceImpl implements SalesDpsDwService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private SalesDpsDwDao salesDpsDwDao;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSave(List<SalesDpsDwTable> records, String ym) throws ServiceException {
        try {
            // Each sublist is one DAO batch insert; a failure in a later sublist also undoes the
            // earlier ones, since they share this transaction.
            List<List<SalesDpsDwTable>> lists = ListSplitUtil.split(records);
            for (List<SalesDpsDwTable> list : lists) {
                salesDpsDwDao.batchSave(list, ym);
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
            // salesId and ym go to the DAO unchecked, so a null reaches the query unchanged.
            salesDpsDwDao.deleteBySalesIdAndYm(salesId, ym);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }
}

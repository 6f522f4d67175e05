/*
 * Saves SalesDwCommissionTable rows for one month in chunks. ListSplitUtil splits the list, and
 * each chunk goes to the DAO with the same month key. All chunks run in one transaction, so a
 * failure in any chunk rolls back those already written and is rethrown as ServiceException with
 * the message.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesDwCommissionDao;
import com.crm.ib.task.service.SalesDwCommissionService;
import com.crm.rely.backend.core.pojo.table.SalesDwCommissionTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.ib.task.util.ListSplitUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SalesDwCommissionServiceImpl implements SalesDwCommissionService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private SalesDwCommissionDao salesDwCommissionDao;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSaveData(List<SalesDwCommissionTable> tables, String ym) throws ServiceException {
        try {
            List<List<SalesDwCommissionTable>> lists = ListSplitUtil.split(tables);
            for (List<SalesDwCommissionTable> list : lists) {
                // Each chunk call receives ym separately, so the rows themselves need not carry
                // the month.
                salesDwCommissionDao.batchSave(list, ym);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }
}

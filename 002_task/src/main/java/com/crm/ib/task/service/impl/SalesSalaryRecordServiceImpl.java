/*
 * Saves salary record rows in the sublists produced by ListSplitUtil.split, with one DAO batch
 * call each.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesSalaryRecordDao;
import com.crm.ib.task.service.SalesSalaryRecordService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.SalesSalaryRecordTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SalesSalaryRecordServiceImpl implements SalesSalaryRecordService {

  @Autowired
  private SalesSalaryRecordDao salesSalaryRecordDao;

  /**
   * All sublists are written in one transaction, so an exception from any batch rolls back those
   * already saved. Exceptions are not wrapped and reach the caller as thrown.
   */
  @Override
  @Transactional(rollbackFor = Exception.class)
  public void batchSaveData(List<SalesSalaryRecordTable> tables) throws ServiceException {

    List<List<SalesSalaryRecordTable>> lists = ListSplitUtil.split(tables);

    for (List<SalesSalaryRecordTable> list : lists) {
      salesSalaryRecordDao.batchSave(list);
    }
  }
}

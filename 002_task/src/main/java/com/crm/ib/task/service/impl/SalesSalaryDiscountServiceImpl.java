/*
 * Loads every salary discount row and returns the rows keyed by salesId, with missing rates filled
 * in.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesSalaryDiscountDao;
import com.crm.ib.task.service.SalesSalaryDiscountService;
import com.crm.rely.backend.core.pojo.table.SalesSalaryDiscountTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesSalaryDiscountServiceImpl implements SalesSalaryDiscountService {

  private final Logger logger = LoggerFactory.getLogger(getClass());

  @Autowired
  private SalesSalaryDiscountDao salesSalaryDiscountDao;

  /**
   * Null base salary, volume commission and KPI rates are set to 1 on the loaded rows themselves
   * before mapping, so callers never see a null rate. If two rows share a salesId, the later one
   * wins. Failures are logged with the stack trace and rethrown as ServiceException keeping the
   * cause.
   */
  @Override
  public Map<Long, SalesSalaryDiscountTable> mapAllSalesSalaryDiscount() throws ServiceException {
    try {
      List<SalesSalaryDiscountTable> all = salesSalaryDiscountDao.findAll();
      Map<Long, SalesSalaryDiscountTable> result = new HashMap<>();
      all.forEach(salesSalaryDiscountTable -> {
        salesSalaryDiscountTable.setBaseSalaryRate(
            Optional.ofNullable(salesSalaryDiscountTable.getBaseSalaryRate()).orElse(1F));
        salesSalaryDiscountTable.setVolumeCommissionRate(Optional
            .ofNullable(salesSalaryDiscountTable.getVolumeCommissionRate()).orElse(1F));
        salesSalaryDiscountTable
            .setKpiRate(Optional.ofNullable(salesSalaryDiscountTable.getKpiRate()).orElse(1F));
        result.put(salesSalaryDiscountTable.getSalesId(), salesSalaryDiscountTable);
      });
      return result;
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      throw ServiceException.exception(e.getMessage(), e);
    }
  }
}

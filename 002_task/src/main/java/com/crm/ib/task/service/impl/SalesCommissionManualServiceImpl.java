/*
 * Loads one month's manual sales commission settings into a map by sales id and applies them to
 * that month's commission records. processAfterSalaryRecalculation fetches the manual map and the
 * month's records, copies each non-null manual salary and KPI amount onto the record with the same
 * sales id, and saves only the changed records in one call inside one transaction.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesCommissionManualDao;
import com.crm.ib.task.service.SalesCommissionManualService;
import com.crm.ib.task.service.SalesCommissionRecordService;
import com.crm.rely.backend.core.pojo.table.SalesCommissionManualTable;
import com.crm.rely.backend.core.pojo.table.SalesCommissionRecordTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Monthly manual settings of sales commission (sales_commission_manual), keyed by sales id.
 */
@Service
public class SalesCommissionManualServiceImpl implements SalesCommissionManualService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private SalesCommissionManualDao salesCommissionManualDao;

    @Autowired
    private SalesCommissionRecordService salesCommissionRecordService;

    /**
     * Manually set salary and KPI amounts replace the recalculated ones of the same sales and
     * month; a null manual amount keeps the calculated value.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void processAfterSalaryRecalculation(String ym) throws ServiceException {
        try {
            Map<Long, SalesCommissionManualTable> manualMap = this.mapSalesCommissionManualByYm(ym);
            // With no manual settings, the month's records are never loaded.
            if (manualMap.isEmpty()) {
                return;
            }
            List<SalesCommissionRecordTable> updates = Lists.newArrayList();
            List<SalesCommissionRecordTable> records = salesCommissionRecordService.getAllMonthlyData(ym);
            if (CollectionUtils.isEmpty(records)) {
                return;
            }
            for (SalesCommissionRecordTable record : records) {
                SalesCommissionManualTable manual = manualMap.get(record.getSalesId());
                // A record with no manual row, or one whose two manual amounts are both null, is
                // left out of the update.
                if (manual == null || (manual.getSalaryAmount() == null && manual.getKpiAmount() == null)) {
                    continue;
                }
                // For example, a manual salary of 5000 with a null KPI sets the salary to 5000 and
                // keeps the calculated KPI.
                if (manual.getSalaryAmount() != null) {
                    record.setSalaryAmount(manual.getSalaryAmount());
                }
                if (manual.getKpiAmount() != null) {
                    record.setKpiAmount(manual.getKpiAmount());
                }
                // The record objects are changed in place and then collected for a single batch
                // update.
                updates.add(record);
            }
            if (!updates.isEmpty()) {
                salesCommissionRecordService.updateSalaryRecordsAfterRecalculation(updates);
            }
        } catch (Exception e) {
            // The ServiceException leaves the method, and rollbackFor covers it.
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * The caller (SalesCommissionForCnServiceImpl.calcSalary) looks entries up by sales id, so the
     * map is keyed by salesId; a later row of the same sales replaces an earlier one.
     */
    @Override
    public Map<Long, SalesCommissionManualTable> mapSalesCommissionManualByYm(String ym) throws ServiceException {
        try {
            Map<Long, SalesCommissionManualTable> map = Maps.newHashMap();
            // A null or empty DAO result gives an empty map.
            List<SalesCommissionManualTable> tables = salesCommissionManualDao.findAllByYm(ym);
            if (!CollectionUtils.isEmpty(tables)) {
                for (SalesCommissionManualTable table : tables) {
                    map.put(table.getSalesId(), table);
                }
            }
            return map;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }
}

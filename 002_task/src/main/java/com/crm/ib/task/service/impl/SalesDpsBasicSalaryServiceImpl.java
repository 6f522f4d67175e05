/*
 * Keeps each sales person's monthly base-salary rows and keeps the matching monthly salary records
 * in step with them. generateCurrentMonthData copies every row of the previous month into the
 * month of the given date and saves the copies in batches. add and updateById check that no second
 * row exists for the same salesId and ym, write the row, and have the salary record service clear,
 * recreate and recalculate that month. deleteById clears that month's records before removing the
 * row. Every write method is transactional with rollback declared for any Exception, and failures
 * are rethrown as a ServiceException carrying the message.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesDpsBasicSalaryDao;
import com.crm.ib.task.service.SalesDpsBasicSalaryService;
import com.crm.ib.task.service.SalesDpsSalaryRecordService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.entity.sales.SalesDpsBasicSalaryAddEntity;
import com.crm.rely.backend.core.entity.sales.SalesDpsBasicSalaryUpdateEntity;
import com.crm.rely.backend.core.pojo.table.SalesDpsBasicSalaryTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.ib.task.util.ListSplitUtil;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class SalesDpsBasicSalaryServiceImpl implements SalesDpsBasicSalaryService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private SalesDpsBasicSalaryDao salesDpsBasicSalaryDao;

    @Autowired
    private UserInfoService userInfoService;

    @Autowired
    private SalesDpsSalaryRecordService salesDpsSalaryRecordService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void generateCurrentMonthData(Date currentDate) throws ServiceException {

        try {
            // Both months use the "yyyyMM" pattern, so ym values compare as plain strings across
            // the whole class.
            String currentMonth = DateUtil.format("yyyyMM", currentDate);
            String prevMonth = DateUtil.format("yyyyMM", DateUtil.addMonth(currentDate, -1));

            // This first query only gathers the sales ids, so that all user info can be fetched in
            // one map lookup rather than one call per row.
            List<SalesDpsBasicSalaryTable> prevTables = salesDpsBasicSalaryDao.findAllByYm(prevMonth);
            List<Long> salesIds = Lists.newArrayList();
            prevTables.forEach(salesDpsBasicSalaryTable -> salesIds.add(salesDpsBasicSalaryTable.getSalesId()));
            Map<Long, UserInfoTable> salesMap = userInfoService.mapAllByIdIn(salesIds);
            List<SalesDpsBasicSalaryTable> tables = Lists.newArrayList();
            Date now = new Date();
            // Every sales id in the previous month must have an entry in salesMap; otherwise get
            // returns null, getIbNo throws, and the catch below turns that into a ServiceException
            // that rolls back the whole generation.
            salesDpsBasicSalaryDao.findAllByYm(prevMonth).forEach(salesDpsBasicSalary -> {

                SalesDpsBasicSalaryTable table = SalesDpsBasicSalaryTable.getInstance();
                table.setSalesId(salesDpsBasicSalary.getSalesId());
                table.setSalesNo(salesMap.get(salesDpsBasicSalary.getSalesId()).getIbNo());
                table.setBasicSalary(salesDpsBasicSalary.getBasicSalary());
                // A generated month starts with net salary equal to basic salary.
                table.setNetSalary(salesDpsBasicSalary.getBasicSalary());
                table.setSalaryCurrency(salesDpsBasicSalary.getSalaryCurrency());
                table.setYm(currentMonth);
                table.setAddTime(now);
                tables.add(table);
            });

            // All batches run inside the one transaction, so a failing batch also undoes the
            // batches saved before it.
            List<List<SalesDpsBasicSalaryTable>> lists = ListSplitUtil.split(tables);
            for (List<SalesDpsBasicSalaryTable> list : lists) {

                salesDpsBasicSalaryDao.batchSave(list);
            }
        } catch (
                Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public List<SalesDpsBasicSalaryTable> getDataByYm(String ym) throws ServiceException {
        List<SalesDpsBasicSalaryTable> tables = salesDpsBasicSalaryDao.findAllByYm(ym);
        // Returns a new empty list when the DAO gives null or an empty list, so callers never
        // receive null.
        return CollectionUtils.isEmpty(tables) ? Lists.newArrayList() : tables;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(SalesDpsBasicSalaryAddEntity entity) throws ServiceException {

        try {
            // A sales person may have at most one base-salary row per month.
            int countExists = salesDpsBasicSalaryDao.countBySalesIdAndYm(entity.getSalesId(), entity.getYm());
            if (countExists > 0) {
                throw ServiceException.exception("record_exists");
            }
            String salesNo = userInfoService.getIbNoById(entity.getSalesId());
            SalesDpsBasicSalaryTable table = SalesDpsBasicSalaryTable.getInstance();
            // Same-named properties come from the entity; salesNo is set afterwards, so it always
            // comes from user info.
            BeanUtils.copyProperties(entity, table);
            table.setSalesNo(salesNo);
            salesDpsBasicSalaryDao.batchSave(Lists.newArrayList(table));
            // The row is saved first, then the month's salary record is created and calculated for
            // the entity's ym, using the current time.
            salesDpsSalaryRecordService.newSingleSalesMonthSalary(table);
            salesDpsSalaryRecordService.calculateSingleSalesMonthSalary(entity.getSalesId(), new Date(), entity.getYm());
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateById(SalesDpsBasicSalaryUpdateEntity entity) throws ServiceException {

        try {
            Date now = new Date();
            // The stored row supplies the old salesId and ym, which decide which records must be
            // cleared.
            SalesDpsBasicSalaryTable oldTable = salesDpsBasicSalaryDao.findById(entity.getId());
            if (oldTable == null) {
                throw ServiceException.exception("info_not_found");
            }
            String salesNo = userInfoService.getIbNoById(entity.getSalesId());
            // salesNo is set on the entity itself, so both newTable and the later copy onto
            // oldTable receive it.
            entity.setSalesNo(salesNo);
            SalesDpsBasicSalaryTable newTable = SalesDpsBasicSalaryTable.getInstance();
            BeanUtils.copyProperties(entity, newTable);
            // A changed salesId means the row moves to another person, so that person's month must
            // be free before any records are touched.
            if (!oldTable.getSalesId().equals(newTable.getSalesId())) {
                /** 这种情况是已经有一个salesId了还要添加 */
                int countExists = salesDpsBasicSalaryDao.countBySalesIdAndYm(entity.getSalesId(), entity.getYm());
                if (countExists > 0) {
                    throw ServiceException.exception("record_exists");
                }
                // Clearing uses the month stored on oldTable, which can differ from entity's ym.
                salesDpsSalaryRecordService.clearSingleSalesMonthData(oldTable.getSalesId(), oldTable.getYm());
                salesDpsSalaryRecordService.newSingleSalesMonthSalary(newTable);
                /** 更新薪资*/
                salesDpsSalaryRecordService.calculateSingleSalesMonthSalary(newTable.getSalesId(), now, entity.getYm());
                // Copying onto oldTable keeps any stored property the update entity lacks, and the
                // row is updated by its existing id.
                BeanUtils.copyProperties(entity, oldTable);
                salesDpsBasicSalaryDao.updateById(oldTable);
            } else {
                // With the same salesId, only a change of month can clash with an existing row.
                if (!oldTable.getYm().equals(entity.getYm())) {
                    int countExists = salesDpsBasicSalaryDao.countBySalesIdAndYm(entity.getSalesId(), entity.getYm());
                    if (countExists > 0) {
                        throw ServiceException.exception("record_exists");
                    }
                }
                // When salary, net salary, currency and month are all unchanged, only the row is
                // rewritten and the salary records stay as they are.
                if (compareOldAndNew(oldTable, newTable)) {
                    BeanUtils.copyProperties(entity, oldTable);
                    salesDpsBasicSalaryDao.updateById(oldTable);
                } else {
                    // The old month's records are cleared before new ones are created, so a move
                    // to a new month leaves no records behind under the old ym.
                    salesDpsSalaryRecordService.clearSingleSalesMonthData(oldTable.getSalesId(), oldTable.getYm());
                    salesDpsSalaryRecordService.newSingleSalesMonthSalary(newTable);
                    /** 更新薪资*/
                    salesDpsSalaryRecordService.calculateSingleSalesMonthSalary(newTable.getSalesId(), now, entity.getYm());
                    BeanUtils.copyProperties(entity, oldTable);
                    salesDpsBasicSalaryDao.updateById(oldTable);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteById(Long id) throws ServiceException {

        try {

            SalesDpsBasicSalaryTable table = salesDpsBasicSalaryDao.findById(id);
            if (table == null) {
                throw ServiceException.exception("info_not_found");
            }
            /**
             * 执行删除
             * 1. 清理当月薪资数据
             * 2. 删除底薪记录
             */
            salesDpsSalaryRecordService.clearSingleSalesMonthData(table.getSalesId(), table.getYm());
            // The row is deleted only after its month's salary records have been cleared, so no
            // records remain for a row that no longer exists.
            salesDpsBasicSalaryDao.deleteById(id);
        } catch (ServiceException e) {
            // Only ServiceException is caught here, so other runtime exceptions leave this method
            // without being wrapped.
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    private boolean compareOldAndNew(SalesDpsBasicSalaryTable oldTable, SalesDpsBasicSalaryTable newTable) {

        // Returns true only when all four fields match, for example same basic salary, same net
        // salary, same currency and the same ym, which is the case that skips recalculation.
        return oldTable.getBasicSalary().equals(newTable.getBasicSalary())
                && oldTable.getNetSalary().equals(newTable.getNetSalary())
                && oldTable.getSalaryCurrency().equals(newTable.getSalaryCurrency())
                && oldTable.getYm().equals(newTable.getYm());
    }
}

/*
 * Backfills a date range one day at a time, [day, day + 1) from startDate up to, not including,
 * endDate, so each day reads the month tables of its own month. supplyTrade fills the hidden
 * rebates of trades that have none; supply also fills the missing deposit and withdrawal records;
 * reCalcSalesCommission recalculates the daily sales commission.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SupplyDao;
import com.crm.ib.task.service.SalesCommissionFilterService;
import com.crm.ib.task.service.SalesCommissionRuleService;
import com.crm.ib.task.service.SalesCommissionService;
import com.crm.ib.task.service.SupplyService;
import com.crm.ib.task.service.TradeDwService;
import com.crm.ib.task.service.TradeHiddenRebateService;
import com.crm.rely.backend.core.pojo.table.SupplyTable;
import com.crm.rely.backend.util.DateUtil;
import com.crm.ib.task.util.ListSplitUtil;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SupplyServiceImpl implements SupplyService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private SupplyDao supplyDao;
    @Autowired
    private TradeDwService tradeDwService;
    @Autowired
    private TradeHiddenRebateService tradeHiddenRebateService;
    @Autowired
    private SalesCommissionService salesCommissionService;
    @Autowired
    private SalesCommissionRuleService salesCommissionRuleService;
    @Autowired
    private SalesCommissionFilterService salesCommissionFilterService;

    @Override
    public void supply(Date startDate, Date endDate) throws Exception {
        Date day = DateUtil.getPureDate(startDate);
        Date end = DateUtil.getPureDate(endDate);
        while (day.before(end)) {
            Date next = DateUtil.addDate(day, 1);
            tradeDwService.supplyByDate(day, next);
            day = next;
        }
        supplyTrade(startDate, endDate);
        logger.info("supply done: {} - {}", startDate, endDate);
    }

    @Override
    public void supplyTrade(Date startDate, Date endDate) throws Exception {
        Date day = DateUtil.getPureDate(startDate);
        Date end = DateUtil.getPureDate(endDate);
        while (day.before(end)) {
            Date next = DateUtil.addDate(day, 1);
            tradeHiddenRebateService.supplyByDate(day, next);
            day = next;
        }
        logger.info("supplyTrade done: {} - {}", startDate, endDate);
    }

    @Override
    public void reCalcSalesCommission(Date startDate, Date endDate) throws Exception {
        // Rules and filters are reloaded once, as the manual recalculation does before its run.
        salesCommissionRuleService.handelCache();
        salesCommissionFilterService.handelCache();
        Date day = DateUtil.getPureDate(startDate);
        Date end = DateUtil.getPureDate(endDate);
        while (day.before(end)) {
            Date next = DateUtil.addDate(day, 1);
            salesCommissionService.dailyCalcByDateRange(day, next);
            day = next;
        }
        logger.info("reCalcSalesCommission done: {} - {}", startDate, endDate);
    }

    @Override
    public void saveTickets(List<SupplyTable> tables, String tableName) throws Exception {
        for (List<SupplyTable> batch : ListSplitUtil.split(tables)) {
            supplyDao.batchSave(batch, tableName);
        }
    }

    @Override
    public void deleteTicketByTicketTimeLtAndTableName(Date date, String tableName) throws Exception {
        supplyDao.deleteByTicketTimeLt(date, tableName);
    }
}

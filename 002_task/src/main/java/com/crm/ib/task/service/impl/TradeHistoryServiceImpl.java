/*
 * Wraps two DAO queries that return hidden-rebate trade history views for one platform. One query
 * takes only a start date and the other a start and end date. Both log any failure with its stack
 * trace and rethrow it as a ServiceException built from the message alone, so callers deal with a
 * single exception type.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.TradeHistoryDao;
import com.crm.ib.task.service.TradeHistoryService;
import com.crm.rely.backend.core.pojo.view.TradeHistoryHiddenRebateView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TradeHistoryServiceImpl implements TradeHistoryService {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private TradeHistoryDao tradeHistoryDao;

    @Override
    public List<TradeHistoryHiddenRebateView> getTradeHistoryHiddenRebateView(Date startDate, String platform) throws ServiceException {
        try {
            // The date and platform go to the DAO unchanged, and the list it returns is passed
            // straight back.
            return tradeHistoryDao.findAllHiddenTradeByCloseTimeGtAndPlatform(startDate, platform);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // Only the message is passed on, so the full stack trace survives only in the log line
            // above.
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public List<TradeHistoryHiddenRebateView> getTradeHistoryHiddenRebateViewByDateBt(Date startDate, Date endDate, String platform) throws ServiceException {
        try {
            // Same handling as the single-date query. How the two bounds are compared is decided
            // inside the DAO query.
            return tradeHistoryDao.findAllHiddenTradeByCloseTimeBtAndPlatform(startDate, endDate, platform);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }
}

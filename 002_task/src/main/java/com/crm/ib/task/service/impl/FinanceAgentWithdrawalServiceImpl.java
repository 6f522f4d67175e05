/*
 * Reads agent withdrawal views by submit time, either after a start time or between two times,
 * from FinanceAgentWithdrawalDao. Each method turns a null DAO result into an empty list, and logs
 * then wraps any failure in a ServiceException.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.FinanceAgentWithdrawalDao;
import com.crm.ib.task.service.FinanceAgentWithdrawalService;
import com.crm.rely.backend.core.pojo.view.FinanceAgentWithdrawTradeDwView;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Agent commission withdrawals as deposit/withdrawal views, ordered by callback time.
 */
@Service
public class FinanceAgentWithdrawalServiceImpl implements FinanceAgentWithdrawalService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private FinanceAgentWithdrawalDao financeAgentWithdrawalDao;

    /**
     * Returns the rows submitted after startTime. The DAO query decides how the boundary is
     * compared.
     */
    @Override
    public List<FinanceAgentWithdrawTradeDwView> getDataBySubmitTimeGt(Date startTime) throws ServiceException {
        try {
            return Optional.ofNullable(financeAgentWithdrawalDao.getDataBySubmitGt(startTime)).orElse(Lists.newArrayList());
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Returns the rows submitted between startTime and endTime. The DAO query decides whether
     * either bound is inclusive.
     */
    @Override
    public List<FinanceAgentWithdrawTradeDwView> getDataBySubmitTimeBt(Date startTime, Date endTime) throws ServiceException {
        try {
            return Optional.ofNullable(financeAgentWithdrawalDao.getDataBySubmitBt(startTime, endTime)).orElse(Lists.newArrayList());
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }
}

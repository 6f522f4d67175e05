/*
 * Counts, per sales, the new customers added in a half-open date range under agents that are
 * themselves sales users.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.CustomInfoDao;
import com.crm.ib.task.service.CustomInfoService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.pojo.view.SalesPerformanceFreshAmountView;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomInfoServiceImpl implements CustomInfoService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private CustomInfoDao customInfoDao;

    /**
     * The dates are passed to the DAO as given. A null result becomes an empty list, so callers
     * can iterate without a null check. Failures are logged and rethrown as ServiceException.
     */
    @Override
    public List<SalesPerformanceFreshAmountView> findAllFreshByDateBt(Date startDate, Date endDate) throws ServiceException {
        try {
            // Only customers whose status is passed are counted.
            return Optional.ofNullable(customInfoDao.findAmountByDateBt(startDate, endDate, Constants.PASSED_STATUS))
                    .orElse(Lists.newArrayList());
        } catch (Exception e) {
            logger.error("findAllFreshByDateBt error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }
}

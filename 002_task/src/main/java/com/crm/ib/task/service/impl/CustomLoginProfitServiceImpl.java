/*
 * Loads custom_login_profit and indexes the rows by login.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.CustomLoginProfitDao;
import com.crm.ib.task.service.CustomLoginProfitService;
import com.crm.rely.backend.core.pojo.table.CustomLoginProfitTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CustomLoginProfitServiceImpl implements CustomLoginProfitService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private CustomLoginProfitDao customLoginProfitDao;

    /**
     * Reloads the whole table on every call and builds a fresh map, so the result holds at most
     * one row per login. No rows give an empty map rather than null. Any DAO failure is logged and
     * rethrown as a ServiceException.
     */
    @Override
    public Map<Long, CustomLoginProfitTable> mapLoginProfit() throws ServiceException {
        try {
            Map<Long, CustomLoginProfitTable> map = Maps.newHashMap();
            List<CustomLoginProfitTable> tables = customLoginProfitDao.findAll();
            if (CollectionUtils.isEmpty(tables)) {
                return map;
            }
            // A later row for the same login replaces the earlier one.
            for (CustomLoginProfitTable table : tables) {
                map.put(table.getLogin(), table);
            }
            return map;
        } catch (Exception e) {
            logger.error("mapLoginProfit error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }
}

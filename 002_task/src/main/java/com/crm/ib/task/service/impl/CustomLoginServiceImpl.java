/*
 * Looks up customer logins in bulk and indexes the results by login number.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.CustomLoginDao;
import com.crm.ib.task.service.CustomLoginService;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.view.CustomInfoLoginView;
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
public class CustomLoginServiceImpl implements CustomLoginService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private CustomLoginDao customLoginDao;

    /**
     * Keys come from the returned rows, not from the request. A requested login with no row is
     * simply absent from the map, and a login requested twice still yields one entry. Failures are
     * logged and rethrown as ServiceException.
     */
    @Override
    public Map<Long, CustomLoginTable> mapByLogins(List<Long> logins) throws ServiceException {
        try {
            Map<Long, CustomLoginTable> map = Maps.newHashMap();
            // An empty list would give "in ()", so no query is made.
            if (CollectionUtils.isEmpty(logins)) {
                return map;
            }
            List<CustomLoginTable> tables = customLoginDao.findByLoginIn(logins);
            if (!CollectionUtils.isEmpty(tables)) {
                for (CustomLoginTable table : tables) {
                    map.put(table.getLogin(), table);
                }
            }
            return map;
        } catch (Exception e) {
            logger.error("mapByLogins error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Works like mapByLogins but returns CustomInfoLoginView objects, which carry the customer id
     * for each login. An empty request also returns without a query.
     */
    @Override
    public Map<Long, CustomInfoLoginView> mapCIdByLogins(List<Long> logins) throws ServiceException {
        try {
            Map<Long, CustomInfoLoginView> map = Maps.newHashMap();
            if (CollectionUtils.isEmpty(logins)) {
                return map;
            }
            List<CustomInfoLoginView> views = customLoginDao.findCIdByLoginIn(logins);
            if (!CollectionUtils.isEmpty(views)) {
                for (CustomInfoLoginView view : views) {
                    // If the query returns several views for one login, the last one read is kept.
                    map.put(view.getLogin(), view);
                }
            }
            return map;
        } catch (Exception e) {
            logger.error("mapCIdByLogins error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }
}

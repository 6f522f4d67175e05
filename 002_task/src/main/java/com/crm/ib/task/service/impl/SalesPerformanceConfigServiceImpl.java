/*
 * Returns every SalesPerformanceConfigView by delegating to SalesPerformanceConfigDao.findAllView,
 * with no filtering, caching or exception handling of its own.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesPerformanceConfigDao;
import com.crm.ib.task.dao.repository.SalesPerformanceConfigRepository;
import com.crm.ib.task.service.SalesPerformanceConfigService;
import com.crm.rely.backend.core.pojo.view.SalesPerformanceConfigView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesPerformanceConfigServiceImpl implements SalesPerformanceConfigService {

    private static final Logger log = LoggerFactory.getLogger(SalesPerformanceConfigServiceImpl.class);

    @Autowired
    private SalesPerformanceConfigRepository salesPerformanceConfigRepository;
    @Autowired
    private SalesPerformanceConfigDao salesPerformanceConfigDao;

    @Override
    public List<SalesPerformanceConfigView> findAllData() throws ServiceException {

        // The list comes back exactly as the DAO produces it, and any DAO error reaches the caller
        // unchanged.
        return salesPerformanceConfigDao.findAllView();
    }
}

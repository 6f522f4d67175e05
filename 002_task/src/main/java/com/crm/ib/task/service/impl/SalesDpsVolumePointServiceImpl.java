/*
 * Loads every volume point row and groups it into a two-level map from salesId to group type to
 * point. SalesDpsSalaryRecordServiceImpl reads only the salesId 0 entry, using it as the per-lot
 * USD rate for each group type.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesDpsVolumePointDao;
import com.crm.ib.task.service.SalesDpsVolumePointService;
import com.crm.rely.backend.core.pojo.table.SalesDpsVolumePointTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesDpsVolumePointServiceImpl implements SalesDpsVolumePointService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private SalesDpsVolumePointDao salesDpsVolumePointDao;

    @Override
    public Map<Long, Map<Long, Float>> mapAllPointByGroupType() throws ServiceException {
        try {
            Map<Long, Map<Long, Float>> map = new HashMap<>();
            List<SalesDpsVolumePointTable> tables = salesDpsVolumePointDao.findAllGroupTypeAndPoint();
            // A repeated salesId and group type pair keeps the point of the last row returned;
            // with no rows the map is empty.
            tables.forEach(table -> {
                if (!map.containsKey(table.getSalesId())) {
                    map.put(table.getSalesId(), new HashMap<>());
                }
                map.get(table.getSalesId()).put(table.getGroupType(), table.getPoint());
            });
            return map;
        } catch (Exception e) {
            // The stack trace is logged here, but the rethrown exception carries only the message.
            logger.error(e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }
}

/*
 * Loads all sales point rows and indexes them by sales id for lookups by sales id.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SysSalesPointDao;
import com.crm.ib.task.service.SysSalesPointService;
import com.crm.rely.backend.core.pojo.table.SysSalesPointTable;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysSalesPointServiceImpl implements SysSalesPointService {

    @Autowired
    private SysSalesPointDao sysSalesPointDao;


    @Override
    public Map<Long, SysSalesPointTable> mapAll() {
        List<SysSalesPointTable> tables = sysSalesPointDao.findAll();
        Map<Long, SysSalesPointTable> map = Maps.newHashMap();
        for (SysSalesPointTable table : tables) {
            // If two rows share a salesId, the later row replaces the earlier one. An empty table
            // yields an empty map.
            map.put(table.getSalesId(), table);
        }
        return map;
    }
}

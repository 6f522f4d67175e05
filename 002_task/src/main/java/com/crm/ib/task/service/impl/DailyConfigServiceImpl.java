/*
 * Reads and writes the times kept in daily_config. DailyTradeServiceImpl reads MT4_TRADE_STAMP and
 * MT5_TRADE_STAMP from getConfigMap and advances them through updateValByKey.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.DailyConfigDao;
import com.crm.ib.task.service.DailyConfigService;
import com.crm.rely.backend.core.pojo.table.DailyConfigTable;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 每日任务时间配置 (daily_config): 键 -> 时间
 */
@Service
public class DailyConfigServiceImpl implements DailyConfigService {

    @Autowired
    private DailyConfigDao dailyConfigDao;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateValByKey(String key, Date time) throws Exception {
        // Only key and val are set on the parameter object handed to the DAO.
        DailyConfigTable table = new DailyConfigTable();
        table.setKey(key);
        table.setVal(time);
        dailyConfigDao.updateValByKey(table);
    }

    @Override
    public Map<String, Date> getConfigMap() throws Exception {
        Map<String, Date> map = Maps.newHashMap();
        // Every call reloads all rows. A later row with the same key overwrites the earlier one.
        for (DailyConfigTable table : dailyConfigDao.findAll()) {
            map.put(table.getKey(), table.getVal());
        }
        return map;
    }
}

/*
 * Commission tiers from sys_commission_config: each configured commission maps to its actual
 * commission, for example the per-lot commission charged on a trade to the tier it stands for.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SysCommissionConfigDao;
import com.crm.ib.task.service.SysCommissionConfigService;
import com.crm.rely.backend.core.pojo.table.SysCommissionConfigTable;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SysCommissionConfigServiceImpl implements SysCommissionConfigService {

    @Autowired
    private SysCommissionConfigDao sysCommissionConfigDao;

    /**
     * Returns null when the commission is not configured.
     */
    @Override
    public Float getActualCommission(Float commission) throws Exception {
        return getCommissionMap().get(commission);
    }

    @Override
    public Map<Float, Float> getCommissionMap() throws Exception {
        Map<Float, Float> map = Maps.newHashMap();
        List<SysCommissionConfigTable> tables = sysCommissionConfigDao.finAll();
        if (CollectionUtils.isEmpty(tables)) {
            return map;
        }
        // A later row with the same commission replaces the earlier one.
        for (SysCommissionConfigTable table : tables) {
            map.put(table.getCommission(), table.getActualCommission());
        }
        return map;
    }
}

/*
 * Indexes valid custom groups by group code: all valid groups, or only those with standard rebate.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.CustomGroupDao;
import com.crm.ib.task.service.CustomGroupService;
import com.crm.rely.backend.core.pojo.table.CustomGroupTable;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CustomGroupServiceImpl implements CustomGroupService {

    @Autowired
    private CustomGroupDao customGroupDao;

    /**
     * These methods catch nothing, so DAO failures reach the caller unchanged rather than as
     * ServiceException.
     */
    @Override
    public Map<String, CustomGroupTable> mapAllValid() throws Exception {
        return mapByGroupCode(customGroupDao.findAllValid());
    }

    @Override
    public Map<String, CustomGroupTable> mapAllStandardRebateValid() throws Exception {
        return mapByGroupCode(customGroupDao.findAllByStandardRebateValid());
    }

    /**
     * A later row with the same group code replaces the earlier one. Null or empty input gives an
     * empty map, never null.
     */
    private Map<String, CustomGroupTable> mapByGroupCode(List<CustomGroupTable> tables) {
        Map<String, CustomGroupTable> map = Maps.newHashMap();
        if (CollectionUtils.isEmpty(tables)) {
            return map;
        }
        for (CustomGroupTable table : tables) {
            map.put(table.getGroupCode(), table);
        }
        return map;
    }
}

/*
 * Loads every login of custom_login_special_calc and maps it to its calculation switches.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.CustomLoginSpecialCalcDao;
import com.crm.ib.task.service.CustomLoginSpecialCalcService;
import com.crm.rely.backend.core.entity.custom.login.special.CustomLoginSpecialCalcMapEntity;
import com.crm.rely.backend.core.pojo.table.CustomLoginSpecialCalcTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CustomLoginSpecialCalcServiceImpl implements CustomLoginSpecialCalcService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private CustomLoginSpecialCalcDao customLoginSpecialCalcDao;

    /**
     * Loads every row on each call and maps each login to a new entity. A login without a row has
     * no entry, and no rows give an empty map. Failures are logged and rethrown as
     * ServiceException.
     */
    @Override
    public Map<Long, CustomLoginSpecialCalcMapEntity> mapCustomLoginSpecialCalc() throws ServiceException {
        try {
            Map<Long, CustomLoginSpecialCalcMapEntity> map = Maps.newHashMap();
            List<CustomLoginSpecialCalcTable> tables = customLoginSpecialCalcDao.findAll();
            if (CollectionUtils.isEmpty(tables)) {
                return map;
            }
            for (CustomLoginSpecialCalcTable table : tables) {
                // copyProperties copies only properties whose names match and whose types are
                // assignable. Any other field of the entity keeps its default value.
                CustomLoginSpecialCalcMapEntity entity = new CustomLoginSpecialCalcMapEntity();
                // Copies the five *Valid switches; 0 excludes the login from that calculation.
                BeanUtils.copyProperties(table, entity);
                // A duplicate login keeps the row read last.
                map.put(table.getLogin(), entity);
            }
            return map;
        } catch (Exception e) {
            logger.error("mapCustomLoginSpecialCalc error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }
}

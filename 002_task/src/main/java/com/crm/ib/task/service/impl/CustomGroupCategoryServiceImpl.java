/*
 * Reads custom group categories. mapCountryCategoryPoints gives, per category id of a country,
 * the "REBATE" and "COMMISSION" points keyed by symbol category, parsed from the JSON columns.
 */
package com.crm.ib.task.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.ib.task.dao.mapper.CustomGroupCategoryDao;
import com.crm.ib.task.service.CustomGroupCategoryService;
import com.crm.rely.backend.core.entity.agent.point.AgentPointSymbolCategoryEntity;
import com.crm.rely.backend.core.pojo.table.CustomGroupCategoryTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CustomGroupCategoryServiceImpl implements CustomGroupCategoryService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Keys of the middle map returned by mapCountryCategoryPoints. Callers must use these exact
     * strings to reach a category's point table.
     */
    private static final String REBATE = "REBATE";
    private static final String COMMISSION = "COMMISSION";

    @Autowired
    private CustomGroupCategoryDao customGroupCategoryDao;

    /**
     * Builds category id, then REBATE or COMMISSION, then symbol category, then point, for the
     * given country. Every loaded category gets both keys even when its column is empty, so
     * looking up either key gives a map, not null. No rows give an empty map. Malformed JSON in
     * any row fails the whole call as a ServiceException.
     */
    @Override
    public Map<Long, Map<String, Map<Long, Float>>> mapCountryCategoryPoints(String country) throws ServiceException {
        try {
            Map<Long, Map<String, Map<Long, Float>>> map = Maps.newHashMap();
            List<CustomGroupCategoryTable> tables = customGroupCategoryDao.findAllByCountry(country);
            if (CollectionUtils.isEmpty(tables)) {
                return map;
            }
            for (CustomGroupCategoryTable table : tables) {
                Map<String, Map<Long, Float>> points = Maps.newHashMap();
                points.put(REBATE, mapSymbolPoints(table.getRebates()));
                points.put(COMMISSION, mapSymbolPoints(table.getCommissions()));
                // A repeated category id replaces the points built for the earlier row.
                map.put(table.getId(), points);
            }
            return map;
        } catch (Exception e) {
            logger.error("mapCountryCategoryPoints error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public CustomGroupCategoryTable findDataById(Long id) throws ServiceException {
        try {
            // The not-found exception thrown here is caught by the handler below. It is logged and
            // rethrown as a new ServiceException with the same info_not_found message.
            CustomGroupCategoryTable table = customGroupCategoryDao.findOne(id);
            if (table == null) {
                throw new ServiceException("info_not_found");
            }
            return table;
        } catch (Exception e) {
            logger.error("findDataById error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * A JSON list of AgentPointSymbolCategoryEntity becomes symbolCategory -> point; an empty
     * column gives an empty map and a missing point counts as 0.
     */
    private Map<Long, Float> mapSymbolPoints(String json) {
        Map<Long, Float> map = Maps.newHashMap();
        if (Strings.isNullOrEmpty(json)) {
            return map;
        }
        List<AgentPointSymbolCategoryEntity> entities = JSON.parseArray(json, AgentPointSymbolCategoryEntity.class);
        if (CollectionUtils.isEmpty(entities)) {
            return map;
        }
        for (AgentPointSymbolCategoryEntity entity : entities) {
            // If two entries share a symbol category, the later entry's point wins.
            map.put(entity.getSymbolCategory(), Optional.ofNullable(entity.getPoint()).orElse(0f));
        }
        return map;
    }
}

/*
 * Keeps the filter settings as comma-joined text in one database row and caches the parsed lists
 * in Redis. update rewrites the row, or inserts it when it is missing, and then rebuilds the cache
 * from the database. getEntity serves from the cache and rebuilds it on a miss. searchData and
 * getEntityFromDb read the database directly.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesCommissionFilterDao;
import com.crm.ib.task.service.SalesCommissionFilterService;
import com.crm.rely.backend.core.dto.sales.SalesCommissionFilterDto;
import com.crm.rely.backend.core.entity.sales.SalesCommissionFilterEntity;
import com.crm.rely.backend.core.entity.sales.SalesCommissionFilterUpdateEntity;
import com.crm.rely.backend.core.pojo.table.SalesCommissionFilterTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The single sales_commission_filter row keeps logins, company ids and id stamp prefixes as
 * comma-separated text; the parsed entity is cached in Redis under SALES_COMMISSION_FILTER.
 */
@Service
public class SalesCommissionFilterServiceImpl implements SalesCommissionFilterService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * handelCache and getEntity share this Redis key.
     */
    private final String SALES_COMMISSION_FILTER = "SALES_COMMISSION_FILTER";

    /**
     * Splitting trims each part and drops empty parts. For example, " 1, ,2 " gives ["1", "2"].
     */
    private final Splitter splitter = Splitter.on(",").trimResults().omitEmptyStrings();

    /**
     * Joining drops nulls. For example, [1, null, 3] becomes "1,3".
     */
    private final Joiner joiner = Joiner.on(",").skipNulls();

    @Autowired
    private SalesCommissionFilterDao salesCommissionFilterDao;

    @Autowired
    private RedisService redisService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update(SalesCommissionFilterUpdateEntity entity) throws ServiceException {
        try {
            // Whether findData returns a row decides between updateById and add below.
            SalesCommissionFilterTable table = salesCommissionFilterDao.findData();
            boolean exists = table != null;
            if (!exists) {
                table = new SalesCommissionFilterTable();
            }
            // A null list is stored as the empty string, which split reads back as an empty list.
            table.setLogin(join(entity.getLogin()));
            table.setCId(join(entity.getCId()));
            table.setIdStamps(join(entity.getIdStamps()));
            if (exists) {
                salesCommissionFilterDao.updateById(table);
            } else {
                salesCommissionFilterDao.add(table);
            }
            // The cache is rebuilt by reading the database after the write, so it holds the values
            // just saved.
            this.handelCache();
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public SalesCommissionFilterDto searchData() throws ServiceException {
        // Reads the database, not the cache, so the result reflects the stored row even before the
        // cache is rebuilt.
        SalesCommissionFilterEntity entity = this.getEntityFromDb();
        SalesCommissionFilterDto dto = new SalesCommissionFilterDto();
        dto.setLogin(entity.getLogin());
        dto.setCId(entity.getCId());
        dto.setIdStamps(entity.getIdStamps());
        return dto;
    }

    @Override
    public SalesCommissionFilterEntity getEntity() throws ServiceException {
        SalesCommissionFilterEntity entity = redisService.getEntity(SALES_COMMISSION_FILTER, SalesCommissionFilterEntity.class);
        if (entity == null) {
            // Nothing cached yet: load from the database and cache it.
            this.handelCache();
            // Reads the cache again after rebuilding it, so the returned entity is the cached
            // copy.
            entity = redisService.getEntity(SALES_COMMISSION_FILTER, SalesCommissionFilterEntity.class);
        }
        return entity;
    }

    @Override
    public void handelCache() throws ServiceException {
        try {
            SalesCommissionFilterEntity entity = this.getEntityFromDb();
            // Between remove and save, a reader sees a miss and rebuilds the cache itself through
            // getEntity.
            redisService.remove(SALES_COMMISSION_FILTER);
            redisService.save(SALES_COMMISSION_FILTER, entity);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Lists are never null, so callers can test contains on them; no row gives empty lists.
     */
    @Override
    public SalesCommissionFilterEntity getEntityFromDb() throws ServiceException {
        try {
            SalesCommissionFilterTable table = salesCommissionFilterDao.findData();
            SalesCommissionFilterEntity entity = new SalesCommissionFilterEntity();
            if (table == null) {
                table = new SalesCommissionFilterTable();
            }
            // Each login and company id part goes through Long.valueOf. Text such as "12,abc"
            // throws, and the catch reports that as a ServiceException.
            entity.setLogin(split(table.getLogin()).stream().map(Long::valueOf).collect(Collectors.toList()));
            entity.setCId(split(table.getCId()).stream().map(Long::valueOf).collect(Collectors.toList()));
            // Id stamps stay as strings.
            entity.setIdStamps(split(table.getIdStamps()));
            return entity;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Null text, as in a row that was never saved, gives an empty list.
     */
    private List<String> split(String text) {
        if (text == null) {
            return Lists.newArrayList();
        }
        return Lists.newArrayList(splitter.split(text));
    }

    /**
     * A null list gives "" rather than null, so the stored column is never null from update.
     */
    private String join(List<?> list) {
        if (list == null) {
            return "";
        }
        return joiner.join(list);
    }
}

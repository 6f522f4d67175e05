/*
 * Holds the sales commission filter settings. update writes changes, searchData returns them as a
 * DTO, and getEntity returns them as an entity. getEntityFromDb reads the entity from the
 * database, while handelCache deals with a cache.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.dto.sales.SalesCommissionFilterDto;
import com.crm.rely.backend.core.entity.sales.SalesCommissionFilterEntity;
import com.crm.rely.backend.core.entity.sales.SalesCommissionFilterUpdateEntity;
import com.crm.rely.backend.exception.ServiceException;

public interface SalesCommissionFilterService {

    void update(SalesCommissionFilterUpdateEntity entity) throws ServiceException;

    SalesCommissionFilterDto searchData() throws ServiceException;

    SalesCommissionFilterEntity getEntity() throws ServiceException;

    void handelCache() throws ServiceException;

    SalesCommissionFilterEntity getEntityFromDb() throws ServiceException;
}

/*
 * Declares the custom group category operations: add, delete, update, paged search and single
 * lookup, each taking its own request entity. The country-scoped reads return a map from category
 * id to name, the rows shown for a country and an agent, and the valid category ids for a country.
 * An overload without a country also returns valid ids. findDataById returns the raw table row
 * rather than a DTO, and every method reports failures as ServiceException.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.custom.group.Category.CustomGroupCategoryDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategoryAddEntity;
import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategoryDeleteEntitys;
import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategorySearchEntity;
import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategoryUpdateEntity;
import com.crm.rely.backend.core.pojo.table.CustomGroupCategoryTable;
import com.crm.rely.backend.exception.ServiceException;
import java.util.List;
import java.util.Map;

public interface CustomGroupCategoryService {

    Map<Long, String> mapAllCustomGroupCategoryNameByCountry(String country) throws ServiceException;

    List<CustomGroupCategoryTable> findAllDisplayDataByCountry(String country, Long agentId) throws ServiceException;

    void add(CustomGroupCategoryAddEntity entity) throws ServiceException;

    void delete(CustomGroupCategoryDeleteEntitys entity) throws ServiceException;

    void update(CustomGroupCategoryUpdateEntity entity) throws ServiceException;

    ResultWithPagerDto<CustomGroupCategoryDto> searchPageList(CustomGroupCategorySearchEntity entity) throws ServiceException;

    CustomGroupCategoryDto searchSingle(SingleLongEntity entity) throws ServiceException;

    List<Long> getAllValidCategoryIdsForDifferentCountry(String country) throws ServiceException;

    List<Long> getAllValidCategoryIdsForDifferentCountry() throws ServiceException;

    CustomGroupCategoryTable findDataById(Long id) throws ServiceException;
}

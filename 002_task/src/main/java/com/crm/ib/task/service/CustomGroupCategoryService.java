/*
 * Reads group category rebate parameters. mapCountryCategoryPoints returns, for one country, a
 * three-level map: an outer Long key, then a String key, then a Long key leading to a Float
 * parameter. findDataById fetches a single category row.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.CustomGroupCategoryTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Map;

public interface CustomGroupCategoryService {

    /**
     * 获取各个group_category的返佣参数，并返回map
     * @param country 国家
     * @return 返佣参数Map
     * @throws ServiceException 异常
     */
    Map<Long, Map<String, Map<Long, Float>>> mapCountryCategoryPoints(String country) throws ServiceException;

    /**
     * 通过ID查表
     * @param id id
     * @return 表数据
     * @throws ServiceException 异常
     */
    CustomGroupCategoryTable findDataById(Long id) throws ServiceException;

}

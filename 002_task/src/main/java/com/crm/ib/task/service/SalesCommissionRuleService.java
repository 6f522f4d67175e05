package com.crm.ib.task.service;

import com.crm.rely.backend.core.dto.sales.SalesCommissionRuleDto;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * Salary rule configuration; callers read rules through the cache, so handelCache must be called
 * after rules change or readers keep seeing the previous set.
 */
public interface SalesCommissionRuleService {

    /**
     * 从缓存中提取薪资配置信息
     * @return List
     * @throws ServiceException 业务异常
     */
    List<SalesCommissionRuleDto> getAllFromCache() throws ServiceException;

    /**
     * 重新缓存统计规则
     * @throws ServiceException 业务异常
     */
    void handelCache() throws ServiceException;

    /**
     * 查询所有统计规则
     * @return List
     * @throws ServiceException 业务异常
     */
    List<SalesCommissionRuleDto> getAllSalesCommissionRule() throws ServiceException;
}

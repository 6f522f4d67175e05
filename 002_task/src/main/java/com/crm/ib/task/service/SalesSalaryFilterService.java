package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

import java.util.List;
import java.util.Map;

/**
 * Maps each sales id to the list of salary rule ids that apply to it.
 */
public interface SalesSalaryFilterService {

    /**
     * 按销售id与整理与其对应的薪资规则id
     * @return Map<Long, List<Integer>>
     * @throws ServiceException 业务异常
     */
    Map<Long, List<Integer>> mapFiltersBySalesId() throws ServiceException;
}

/*
 * Declares one lookup that loads all sales salary discounts and returns them in a map keyed by
 * sales id.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.SalesSalaryDiscountTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Map;

public interface SalesSalaryDiscountService {

    /**
     * 获取所有销售薪资折扣，并以销售id为索引输出
     * @return Map
     * @throws ServiceException 业务异常
     */
    Map<Long, SalesSalaryDiscountTable> mapAllSalesSalaryDiscount() throws ServiceException;
}

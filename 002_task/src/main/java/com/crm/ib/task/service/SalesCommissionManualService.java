/*
 * Declares two month-keyed operations on custom salary configuration items: one runs after a
 * month's salary recalculation, and the other returns that month's items in a map keyed by id.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.SalesCommissionManualTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Map;

public interface SalesCommissionManualService {

    /**
     * 薪资重算后处理自定义配置项
     *
     * @param ym       统计月份
     */
    void processAfterSalaryRecalculation(String ym) throws ServiceException;

    /**
     * 根据统计月份获取对应薪资配置信息，并以id为索引构造Map结构输出
     *
     * @param ym 统计月份
     * @return Map
     */
    Map<Long, SalesCommissionManualTable> mapSalesCommissionManualByYm(String ym) throws ServiceException;
}

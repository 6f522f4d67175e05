/*
 * Declares one read operation that returns all sales performance configuration data as a list of
 * view objects, failing with ServiceException.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.view.SalesPerformanceConfigView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface SalesPerformanceConfigService {

    /**
     * 获取全部业绩配置数据
     * @return List
     * @throws ServiceException 业务异常
     */
    List<SalesPerformanceConfigView> findAllData() throws ServiceException;



}

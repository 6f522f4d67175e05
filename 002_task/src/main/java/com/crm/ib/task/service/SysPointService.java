package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.SysPointTable;
import com.crm.rely.backend.exception.ServiceException;

/**
 * Returns the point configuration for a single area id.
 */
public interface SysPointService {
    /**
     * 获取info通过areaId
     *
     * @param areaId 区id
     * @return {@link SysPointTable }
     * @throws ServiceException 业务异常
     */
    SysPointTable getInfoByAreaId(Long areaId) throws ServiceException;
}

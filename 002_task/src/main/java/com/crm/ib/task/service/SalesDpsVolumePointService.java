package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

import java.util.Map;

/**
 * Returns point values as a nested map: outer key group id, inner key field type.
 */
public interface SalesDpsVolumePointService {

    /**
     * 获取sales_dps_volume_point，按照组id和 field_type索引
     * @return Map<Long, Map<Long, Float>>
     * @throws ServiceException 业务异常
     */
    Map<Long, Map<Long, Float>> mapAllPointByGroupType() throws ServiceException;
}

package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

/**
 * System configuration lookup by code, returned as a string or parsed as a Float.
 */
public interface SysConfigService {

    /**
     * 获取配置
     *
     * @param code 码
     * @return {@link String }
     * @throws Exception 异常
     */
    String getValueByCode(String code) throws Exception;
    Float getFloatValueByCode(String code) throws ServiceException;
}

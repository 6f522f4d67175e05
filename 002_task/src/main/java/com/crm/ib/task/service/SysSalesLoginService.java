package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * Returns the ids of all sales logins.
 */
public interface SysSalesLoginService {

    /**
     * 获取所有信息
     *
     * @return {@link List }<{@link Long }>
     * @throws ServiceException 业务异常
     */
    List<Long> findAllLogins() throws ServiceException;
}

/*
 * Answers whether an account with a given login number exists on a named platform, returning the
 * result as a Boolean wrapper.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

public interface AccountInfoService {

    /**
     * 根据登录号和平台判断账户是否存在
     * @param login 登录号
     * @param platform 平台
     * @return 是否存在
     * @throws ServiceException ServiceException
     */
    Boolean loginExistsByPlatform(Long login, String platform) throws ServiceException;

}

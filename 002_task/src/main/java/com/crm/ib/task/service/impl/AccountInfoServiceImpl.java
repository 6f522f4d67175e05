/*
 * Answers whether a login exists on a given platform by asking AccountInfoDao, logging any error
 * and rethrowing it as ServiceException.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.AccountInfoDao;
import com.crm.ib.task.service.AccountInfoService;
import com.crm.rely.backend.exception.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AccountInfoServiceImpl implements AccountInfoService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private AccountInfoDao accountInfoDao;

    @Override
    public Boolean loginExistsByPlatform(Long login, String platform) throws ServiceException {
        try {
            Integer result = accountInfoDao.existsByLoginAndPlatform(login, platform);
            // Any non-null result counts as existing, whatever its value, so even 0 gives true;
            // only null means absent.
            return result != null;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }
}

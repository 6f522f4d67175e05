/*
 * Returns every login number from the sales login table, giving an empty list instead of null or
 * empty results.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SysSalesLoginDao;
import com.crm.ib.task.service.SysSalesLoginService;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SysSalesLoginServiceImpl implements SysSalesLoginService {

    @Autowired
    private SysSalesLoginDao sysSalesLoginDao;


    @Override
    public List<Long> findAllLogins() throws ServiceException {
        List<Long> login = sysSalesLoginDao.findAllLogin();
        // A null or empty DAO result becomes a new empty list, so callers can iterate without a
        // null check.
        return CollectionUtils.isEmpty(login) ? Lists.newArrayList() : login;
    }

}

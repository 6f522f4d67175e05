/*
 * Builds the lists of logins excluded from point and storage processing. It combines the logins
 * stored by AccountPcExcludeDao with the flagged logins reported by AccountInfoService. Both
 * methods use listToMap for membership checks and pass any failure on to the caller.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AccountPcExcludeDao;
import com.crm.ib.service.AccountInfoService;
import com.crm.ib.service.AccountPcExcludeService;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class AccountPcExcludeServiceImpl implements AccountPcExcludeService {

    private Logger logger = LoggerFactory.getLogger(AccountPcExcludeServiceImpl.class);

    @Autowired
    private AccountPcExcludeDao accountPcExcludeDao;
    @Autowired
    private AccountInfoService accountInfoService;

    /**
     * Starts from the stored logins and appends each point-invalid login not already among them,
     * so stored [1, 2] and invalid [2, 3] give [1, 2, 3]. The map is built once from the stored
     * logins and is not updated, so a login repeated in the invalid list is appended each time.
     * Any exception is logged and rethrown.
     */
    @Override
    public List<Long> getAllExcludeLogin() throws Exception {
        try {
            List<Long> logins = accountPcExcludeDao.getAllLogin();
            if (CollectionUtils.isEmpty(logins)) {
                logins = Lists.newArrayList();
            }
            Map<Long, Long> maps = this.listToMap(logins);
            List<Long> pointInvalidLogins = accountInfoService.getAllPointInValidLogins();
            if (!CollectionUtils.isEmpty(pointInvalidLogins)) {
                for (Long pointInvalidLogin : pointInvalidLogins) {
                    if (maps.get(pointInvalidLogin) == null) {
                        logins.add(pointInvalidLogin);
                    }
                }
            }
            return logins;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Same merge as getAllExcludeLogin, but the appended logins come from
     * getAllStorageInValidLogins.
     */
    @Override
    public List<Long> getAllStorageExcludeLogin() throws Exception {
        try {
            List<Long> logins = accountPcExcludeDao.getAllLogin();
            if (CollectionUtils.isEmpty(logins)) {
                logins = Lists.newArrayList();
            }
            Map<Long, Long> maps = this.listToMap(logins);
            List<Long> storageInvalidLogins = accountInfoService.getAllStorageInValidLogins();
            if (!CollectionUtils.isEmpty(storageInvalidLogins)) {
                for (Long storageInvalidLogin : storageInvalidLogins) {
                    if (maps.get(storageInvalidLogin) == null) {
                        logins.add(storageInvalidLogin);
                    }
                }
            }
            return logins;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Maps each login to itself for lookups. A null or empty list gives an empty map, and
     * duplicates collapse to one key.
     */
    public Map<Long, Long> listToMap(List<Long> logins) throws Exception {
        if (CollectionUtils.isEmpty(logins)) {
            return Maps.newHashMap();
        }
        Map<Long, Long> map = Maps.newHashMap();
        for (Long login : logins) {
            map.put(login, login);
        }
        return map;
    }
}

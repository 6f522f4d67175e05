/*
 * Tells whether any of the given logins appears in a follow subscription that the DAO finds for
 * the status Constants.APPLY_STATUS.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.FollowDealSubscribeDao;
import com.crm.ib.service.FollowDealSubscribeService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FollowDealSubscribeServiceImpl implements FollowDealSubscribeService {

    @Autowired
    private FollowDealSubscribeDao followDealSubscribeDao;

    @Override
    public boolean loginExistsInFollow(List<Long> logins) throws Exception {

        FollowDealSubscribeTable bySubscribeLogin = followDealSubscribeDao.findBySubscribeLogin(Constants.APPLY_STATUS,logins);
        // The DAO returns one row. Any non-null row means true, and false is returned only when no
        // row is found.
        if(bySubscribeLogin != null){
            return true;
        }
        return false;
    }
}

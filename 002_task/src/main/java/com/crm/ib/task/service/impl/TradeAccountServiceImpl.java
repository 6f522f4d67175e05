/*
 * Collects trading accounts for both platforms into one list, MT4 accounts first and then MT5.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.TradeAccountDao;
import com.crm.ib.task.service.TradeAccountService;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TradeAccountServiceImpl implements TradeAccountService {

    @Autowired
    private TradeAccountDao tradeAccountDao;

    @Override
    public List<AccountInfoView> getAccountList() throws ServiceException {
        List<AccountInfoView> views = Lists.newArrayList();
        // Each platform is queried separately, and a null or empty result is skipped. The method
        // therefore never returns null, and it returns an empty list when neither platform has
        // accounts.
        List<AccountInfoView> mt4Views = tradeAccountDao.findAllByPlatform("MT4");
        if (!CollectionUtils.isEmpty(mt4Views)) {
            views.addAll(mt4Views);
        }
        List<AccountInfoView> mt5Views = tradeAccountDao.findAllByPlatform("MT5");
        if (!CollectionUtils.isEmpty(mt5Views)) {
            views.addAll(mt5Views);
        }
        return views;
    }
}

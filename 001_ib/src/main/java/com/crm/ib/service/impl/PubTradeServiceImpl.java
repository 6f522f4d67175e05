/*
 * Reports whether a login has any open position or pending order. With a platform given, only that
 * platform is counted; without one, MT4 is checked first and MT5 only when MT4 has nothing. The
 * entity's platform field is overwritten during that search.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.PubTradeService;
import com.crm.rely.backend.core.entity.base.SingleLoginEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class PubTradeServiceImpl implements PubTradeService {

    @Autowired
    private TradeDao tradeDao ;


    @Override
    public Boolean existsPosition(SingleLoginEntity entity) throws Exception {
        Integer count = 0 ;
        if (!StringUtils.isEmpty(entity.getPlatform())) {
            count += tradeDao.countPositionByLoginAndPlatform(entity.getLogin(), entity.getPlatform());
            count += tradeDao.countPendingByLoginAndPlatform(entity.getLogin(), entity.getPlatform());
        } else {
            // After this call the caller's entity holds "MT4", or "MT5" when MT4 had no trades.
            entity.setPlatform("MT4");
            count += tradeDao.countPositionByLoginAndPlatform(entity.getLogin(), entity.getPlatform());
            count += tradeDao.countPendingByLoginAndPlatform(entity.getLogin(), entity.getPlatform());
            if (count <= 0) {
                entity.setPlatform("MT5");
                count += tradeDao.countPositionByLoginAndPlatform(entity.getLogin(), entity.getPlatform());
                count += tradeDao.countPendingByLoginAndPlatform(entity.getLogin(), entity.getPlatform());
            }
        }
        return  count >= 1;
    }
}

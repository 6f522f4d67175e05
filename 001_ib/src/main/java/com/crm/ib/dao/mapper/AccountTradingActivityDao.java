package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.account.trading.AccountTradingActivityListEntity;
import com.crm.rely.backend.core.pojo.view.AccountTradingActivityView;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 账户交易活动
 */
@Component
public interface AccountTradingActivityDao {
    /**
     * 简单分页查询账户交易活动
     * @param entity
     * @return
     */
    List<AccountTradingActivityView> getList(AccountTradingActivityListEntity entity);

    /**
     * 统计简单分页查询账户交易活动
     * @param entity
     * @return
     */
    Integer countList(AccountTradingActivityListEntity entity);
}

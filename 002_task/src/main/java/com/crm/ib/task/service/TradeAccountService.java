package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * 交易账户服务
 */
public interface TradeAccountService {
    /**
     * 获取所有账号列表
     *
     * @return {@link List }<{@link AccountInfoView }>
     * @throws ServiceException 业务异常
     */
    List<AccountInfoView> getAccountList() throws ServiceException;
}

package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

import java.util.List;
import java.util.Map;

/**
 * Finance amounts keyed by source serial number; pass the serials to look up, and each map entry
 * pairs a serial with its amount.
 */
public interface TradeFinanceService {

    /**
     * 获取源单号与相应金额金额的映射
     * 包括充值、提款等
     *
     * @param serials 源单号的list
     * @return 映射
     * @throws ServiceException 业务异常
     */
    Map<String, Float> mapAmountBySerial(List<String> serials) throws ServiceException;

    /**
     * 获取源单号与pwr金额的映射
     *
     * @param serials 源单号的list
     * @return 映射
     * @throws ServiceException 业务异常
     */
    Map<String, Float> mapPwrAmount(List<String> serials) throws ServiceException;
}

/*
 * Declares currency conversion. getRate yields a unit rate between two currency codes, and
 * getRateAmount applies such a rate to a given amount. isBasket is an Integer flag that picks
 * which direction the rate is quoted in.
 */
package com.crm.ib.service;

import com.crm.rely.backend.exception.ServiceException;

import java.math.BigDecimal;

/**
 * Both methods signal failure only through the checked ServiceException, not a generic Exception.
 */
public interface FinanceRateService {

    /**
     * 获取单价汇率 可双向续推导
     *
     * @param from     原始币种
     * @param to       目标币种
     * @param isBasket 期望汇率是否为 1单位外币 兑换 多少美元
     * @return         汇率
     * @exception ServiceException 错误
     */
     BigDecimal getRate(String from, String to, Integer isBasket) throws ServiceException;

    /**
     * 获取汇率总数
     *
     * @param from      原始币种
     * @param to        目标币种
     * @param isBasket  期望汇率是否为 1单位外币 兑换 多少美元
     * @param amount    总数
     * @return          币种总数
     * @exception       ServiceException 错误
     */
     BigDecimal getRateAmount(String from, String to, Integer isBasket, BigDecimal amount) throws ServiceException;
}

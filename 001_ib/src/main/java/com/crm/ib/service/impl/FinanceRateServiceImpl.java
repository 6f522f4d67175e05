/*
 * Returns the exchange rate between two currencies for a given type, inverting a stored rate when
 * only the opposite direction exists, and multiplies amounts by that rate.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.repository.FinanceRateRepository;
import com.crm.ib.service.FinanceRateService;
import com.crm.rely.backend.core.pojo.table.FinanceRateTable;
import com.crm.rely.backend.exception.ServiceException;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FinanceRateServiceImpl implements FinanceRateService {

    @Autowired
    private FinanceRateRepository financeRateRepository;

    @Override
    public BigDecimal getRate(String currency, String transformCurrency, Integer type) throws ServiceException {

        if(type == null){
            throw new ServiceException("system_error");
        }
        BigDecimal rate = null;
        //获取汇率
        if(currency.equals(transformCurrency)){
            return BigDecimal.ONE;
        }
        // The first lookup swaps the arguments: it finds a row whose currency is transformCurrency
        // and whose transformCurrency is currency. A row found this way is returned unchanged.
        FinanceRateTable financeRateTable = financeRateRepository.getByTypeAndCurrencyAndTransformCurrency(type,transformCurrency,currency);
        if(financeRateTable == null){
            financeRateTable = financeRateRepository.getByTypeAndCurrencyAndTransformCurrency(type,currency,transformCurrency);
            if(financeRateTable == null){
                // With no row in either direction, type 0 gets the deposit message key and any
                // other type gets the withdraw one.
                if(type != null && type.equals(0)){
                    throw new ServiceException("finance_deposit_rate_not_empty");
                }else{
                    throw new ServiceException("finance_withdraw_rate_not_empty");
                }
            }
            // The stored rate is inverted as 1 / rate with 10 decimals, rounding up for type 0 and
            // down for any other type. For a stored rate of 7 this gives 0.1428571429 for type 0
            // and 0.1428571428 otherwise.
            int roundingMode = BigDecimal.ROUND_DOWN;
            if(type != null){
                if(type.equals(0)){
                    roundingMode = BigDecimal.ROUND_UP;
                }else if(type.equals(1)){
                    roundingMode = BigDecimal.ROUND_DOWN;
                }
            }
            rate = BigDecimal.ONE.divide(financeRateTable.getRate(),10,roundingMode);
        }else{
            rate = financeRateTable.getRate();
        }
        return rate;
    }

    @Override
    public BigDecimal getRateAmount(String currency, String transformCurrency, Integer type, BigDecimal amount) throws ServiceException {

        if(amount == null){
            throw ServiceException.exception("system_error");
        }
        BigDecimal rate = getRate(currency, transformCurrency, type);
        // The product is not rounded. For example, 100.00 × 0.1428571428 gives 14.285714280000,
        // with scale 12.
        return amount.multiply(rate);
    }
}

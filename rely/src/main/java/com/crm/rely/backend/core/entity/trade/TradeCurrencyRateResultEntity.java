/*
 * Maps currency codes to Float rates; the Lombok accessors keep the underscore, as in
 * getConversion_rates.
 */
package com.crm.rely.backend.core.entity.trade;

import java.util.Map;

import lombok.Data;

/**
 * 汇率接口返回: 以美元为基础的各货币汇率
 */
@Data
public class TradeCurrencyRateResultEntity {
    private Map<String, Float> conversion_rates;
}

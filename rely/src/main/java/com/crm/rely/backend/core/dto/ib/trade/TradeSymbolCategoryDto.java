/*
 * Per-customer row that splits volume into fx, cfd, index and metal, alongside commission, profit,
 * storage and totalProfit.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 品种分类报表
 */
@Data
public class TradeSymbolCategoryDto {
    private Long customId;
    private String name;
    private Float fxVolume;
    private Float cfdVolume;
    private Float indexVolume;
    private Float metalVolume;
    private Float commission;
    private Float profit;
    private Float storage;
    private Float totalProfit;
}

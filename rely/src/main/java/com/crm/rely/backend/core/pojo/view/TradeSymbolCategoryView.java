/*
 * Per-customer volumes split into fx, cfd, index and metal buckets, plus commission, profit,
 * storage, country and name parts.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 品种类别交易量
 */
@Data
public class TradeSymbolCategoryView {
    private Long customId;
    private Float fxVolume;
    private Float cfdVolume;
    private Float indexVolume;
    private Float metalVolume;
    private Float commission;
    private Float profit;
    private Float storage;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}

/*
 * Per-customer fx, cfd, index and metal volumes with commission and name parts; it has the same
 * shape as TradeSymbolCategoryView minus profit and storage.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 交易量
 */
@Data
public class TradeVolumeView {
    private Long customId;
    private Float fxVolume;
    private Float cfdVolume;
    private Float indexVolume;
    private Float metalVolume;
    private Float commission;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}

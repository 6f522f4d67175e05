/*
 * Per-customer volume split into four categories, plus sumVolume and commission. sumVolume is
 * stored, not computed here from the parts.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 交易量报表
 */
@Data
public class TradeVolumeDto {
    private Long customId;
    private String name;
    private Float fxVolume;
    private Float cfdVolume;
    private Float indexVolume;
    private Float metalVolume;
    private Float sumVolume;
    private Float commission;
}

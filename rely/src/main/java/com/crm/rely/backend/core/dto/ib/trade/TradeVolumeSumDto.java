/*
 * Totals of the four category volumes, sumVolume and commission, all null until set.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 交易量报表合计
 */
@Data
public class TradeVolumeSumDto {
    private Float fxVolume;
    private Float cfdVolume;
    private Float indexVolume;
    private Float metalVolume;
    private Float sumVolume;
    private Float commission;
}

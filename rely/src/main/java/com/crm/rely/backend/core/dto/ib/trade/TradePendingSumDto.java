/*
 * Only a volume total; there is no factory, so it starts null.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 挂单报表合计
 */
@Data
public class TradePendingSumDto {
    private Float volume;
}

package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 结余活动报表
 */
@Data
public class TradeActivitySurplusDto {
    private String ibNo;
}

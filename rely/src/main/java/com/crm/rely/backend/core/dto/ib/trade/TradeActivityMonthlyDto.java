package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 月度活动报表
 */
@Data
public class TradeActivityMonthlyDto {
    private String ibNo;
}

package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 美元活动报表
 */
@Data
public class TradeActivityDollarDto {
    private String ibNo;
}

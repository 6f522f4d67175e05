package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 赠金活动报表
 */
@Data
public class TradeActivityGiveDto {
    private String ibNo;
}

package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 持仓报表
 */
@Data
public class TradePositionDto {
    private String ibNo;
    private String cmdName;
}

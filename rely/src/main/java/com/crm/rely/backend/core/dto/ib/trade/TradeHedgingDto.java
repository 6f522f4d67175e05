package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 对冲报表
 */
@Data
public class TradeHedgingDto {
    private String cmdName;
}

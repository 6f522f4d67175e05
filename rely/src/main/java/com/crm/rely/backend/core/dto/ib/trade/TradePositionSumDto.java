package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 持仓报表合计
 */
@Data
public class TradePositionSumDto {
}

package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 入金赠金活动报表合计
 */
@Data
public class TradeActivityDepositGiveSumDto {
}

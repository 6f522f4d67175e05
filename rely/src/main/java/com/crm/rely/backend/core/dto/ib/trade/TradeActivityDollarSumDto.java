package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 美元活动报表合计
 */
@Data
public class TradeActivityDollarSumDto {
}

package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 月度活动报表合计
 */
@Data
public class TradeActivityMonthlySumDto {
}

package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 交易赛事报名报表合计
 */
@Data
public class TradeActivitySumDto {
}

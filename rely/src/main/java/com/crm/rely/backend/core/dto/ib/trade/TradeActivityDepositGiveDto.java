package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 入金赠金活动报表
 */
@Data
public class TradeActivityDepositGiveDto {
    private String ibNo;
}

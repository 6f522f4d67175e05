package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 交易赛事报名报表
 */
@Data
public class TradeActivityDto {
    private String ibNo;
}

package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 历史挂单报表
 */
@Data
public class TradePendingHistoryDto {
    private String ibNo;
    private String cmdName;
}

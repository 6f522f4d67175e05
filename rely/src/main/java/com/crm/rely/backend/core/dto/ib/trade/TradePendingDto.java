package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 挂单报表
 */
@Data
public class TradePendingDto {
    private String ibNo;
    private String cmdName;
}

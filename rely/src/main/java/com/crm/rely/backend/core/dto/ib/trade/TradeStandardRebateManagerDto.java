package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 标准返佣报表
 */
@Data
public class TradeStandardRebateManagerDto {
    private String name;
    private String cmdName;
    private Float ticketVolume;
    private Float rebateVolume;
    private Float rebateAmount;
}

package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 销售股票佣金报表
 */
@Data
public class TradeSalesStockCommissionDto {
    private String symbolTypeName;
    private Float volume;
    private Float commission;
}

package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 销售股票提成
 */
@Data
public class TradeSalesStockCommissionView {
    private Long symbolType;
    private Float volume;
    private Float commission;
}

package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 对冲订单
 */
@Data
public class TradeHedgingView {
    private Integer cmd;
}

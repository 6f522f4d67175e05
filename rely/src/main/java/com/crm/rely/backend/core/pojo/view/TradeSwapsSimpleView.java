/*
 * Swap charge for one ticket, with its login and symbol.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 订单库存费
 */
@Data
public class TradeSwapsSimpleView {
    private Long ticket;
    private Long login;
    private String symbol;
    private Float swaps;
}

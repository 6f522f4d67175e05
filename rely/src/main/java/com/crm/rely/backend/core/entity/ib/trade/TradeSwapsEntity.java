/*
 * Carries one ticket's swap values from two snapshots, together with difference, ratio and amount
 * fields filled by whoever computes the settlement.
 */
package com.crm.rely.backend.core.entity.ib.trade;

import lombok.Data;

/**
 * 订单两次快照间的利息差及结算
 */
@Data
public class TradeSwapsEntity {
    private Long ticket;
    private Long login;
    private String platform;
    private String symbol;
    private Float currentSwaps;
    private Float prevSwaps;
    private Float difference;
    private Float ratio;
    private Float amount;
}

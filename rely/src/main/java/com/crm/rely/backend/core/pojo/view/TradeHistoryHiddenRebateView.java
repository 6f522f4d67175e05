/*
 * Closed-trade input for hidden rebate work: ticket, platform, symbol, volume, point, close time,
 * agent and group type.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 计算隐藏返佣的历史订单
 */
@Data
public class TradeHistoryHiddenRebateView {
    private Long ticket;
    private String platform;
    private String symbol;
    private Float volume;
    private Float point;
    private Date closeTime;
    private Long agentId;
    private Long groupType;
}

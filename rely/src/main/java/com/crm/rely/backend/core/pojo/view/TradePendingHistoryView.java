/*
 * Pending-order row with the same fields as TradePendingView plus a closeTime; Lombok generates
 * all accessors.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 历史挂单
 */
@Data
public class TradePendingHistoryView {
    private Long order;
    private Long login;
    private Long agentId;
    private String symbol;
    private Integer cmd;
    private String ibNo;
    private Float volume;
    private Date openTime;
    private Date closeTime;
}

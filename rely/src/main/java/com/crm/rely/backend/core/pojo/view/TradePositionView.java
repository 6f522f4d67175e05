package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 持仓
 */
@Data
public class TradePositionView {
    private Integer cmd;
    private String ibNo;
    private Float volume;
    private Float profit;
    private Float commission;
    private Float storage;
}

package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 历史订单
 */
@Data
public class TradeHistoryView {
    private Integer cmd;
    private Date openTime;
    private Date closeTime;
    private Float volume;
    private Float profit;
    private Float commission;
    private Float storage;
    private String ibNo;
}

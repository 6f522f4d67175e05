package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 历史挂单
 */
@Data
public class TradePendingHistoryView {
    private Integer cmd;
    private String ibNo;
    private Float volume;
}

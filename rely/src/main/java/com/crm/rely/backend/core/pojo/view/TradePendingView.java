package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 挂单
 */
@Data
public class TradePendingView {
    private Integer cmd;
    private String ibNo;
    private Float volume;
}

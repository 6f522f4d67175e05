package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 活动报表
 */
@Data
public class TradeActivityView {
    private String ibNo;
}

package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 隐藏返佣
 */
@Data
public class TradeHiddenRebateView {
    private Long salesId;
    private Float rebate;
    private Integer customType;
}

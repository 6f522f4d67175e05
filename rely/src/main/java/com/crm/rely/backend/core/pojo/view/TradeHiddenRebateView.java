package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 隐藏返佣
 */
@Data
public class TradeHiddenRebateView {
    private Long login;
    private Date closeTime;
    private Long salesId;
    private Float rebate;
    private Integer customType;
}

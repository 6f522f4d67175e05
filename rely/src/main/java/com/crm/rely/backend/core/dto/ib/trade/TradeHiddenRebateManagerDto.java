package com.crm.rely.backend.core.dto.ib.trade;

import java.util.Date;

import lombok.Data;

/**
 * 隐藏返佣报表
 */
@Data
public class TradeHiddenRebateManagerDto {
    private Long salesId;
    private Long login;
    private Date closeTime;
    private Integer customType;
    private String customTypeName;
    private Float rebate;
}

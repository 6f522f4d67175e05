/*
 * One hidden-rebate row per ticket, linking the trade's symbol, volume and close time to agentId
 * and fromAgentId. point and pointValue sit beside the resulting Float rebate. fixedHide and
 * customType are Integer codes, with customTypeName as a String next to them.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import java.util.Date;

import lombok.Data;

/**
 * 隐藏返佣报表
 */
@Data
public class TradeHiddenRebateManagerDto {
    private Long id;
    private Long ticket;
    private String platform;
    private String symbol;
    private Float volume;
    private Float point;
    private Long agentId;
    private Long fromAgentId;
    private Long groupType;
    private String ibNo;
    private Integer fixedHide;
    private Float pointValue;
    private Date addTime;
    private Long salesId;
    private Long login;
    private Date closeTime;
    private Integer customType;
    private String customTypeName;
    private Float rebate;
}

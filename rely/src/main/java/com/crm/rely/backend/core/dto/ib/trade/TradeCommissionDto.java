/*
 * One commission row with groupType and symbolType ids and their names, plus ibNo and pIbNo.
 * isTrade is an Integer, and volume and both amounts are Float.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 佣金报表
 */
@Data
public class TradeCommissionDto {
    private Long groupType;
    private Long symbolType;
    private Long cId;
    private String ibNo;
    private String pIbNo;
    private String groupTypeName;
    private String symbolTypeName;
    private Integer isTrade;
    private Float volume;
    private Float rebateAmount;
    private Float commissionAmount;
}

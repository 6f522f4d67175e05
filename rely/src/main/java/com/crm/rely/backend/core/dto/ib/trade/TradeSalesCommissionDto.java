/*
 * Sales commission row with groupType, agentRoleId and symbolType ids, plus volume, indexVolume,
 * point and commission as Float.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 销售佣金报表
 */
@Data
public class TradeSalesCommissionDto {
    private Long groupType;
    private Long agentRoleId;
    private Long symbolType;
    private String groupTypeName;
    private Float volume;
    private Float indexVolume;
    private Float point;
    private Float commission;
}

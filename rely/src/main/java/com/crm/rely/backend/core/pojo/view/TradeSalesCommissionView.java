/*
 * Sales commission figures per agent role, group type and symbol type: volume, index volume, point
 * and commission.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 销售提成
 */
@Data
public class TradeSalesCommissionView {
    private Long agentRoleId;
    private Long groupType;
    private Long symbolType;
    private Float volume;
    private Float indexVolume;
    private Float point;
    private Float commission;
}

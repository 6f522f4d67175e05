/*
 * Pairs a Long groupType key with the Float commission value for that group.
 */
package com.crm.rely.backend.core.entity.sales;

import lombok.Data;

/**
 * 销售手数提成规则: 组别类型 -> 每手提成
 */
@Data
public class SalesCommissionVolumeRuleEntity {
    private Long groupType;
    private Float value;
}

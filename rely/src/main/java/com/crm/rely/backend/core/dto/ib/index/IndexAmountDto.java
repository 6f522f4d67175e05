/*
 * Two Integer counts, accountAmount and agentAmount, null until set.
 */
package com.crm.rely.backend.core.dto.ib.index;

import lombok.Data;

/**
 * 首页客户数与代理数
 */
@Data
public class IndexAmountDto {
    private Integer accountAmount;
    private Integer agentAmount;
}

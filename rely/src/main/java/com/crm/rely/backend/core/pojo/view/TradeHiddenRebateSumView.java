/*
 * Totals only: a rebate sum and a volume sum, with no ids.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 隐藏返佣合计
 */
@Data
public class TradeHiddenRebateSumView {
    private Float rebate;
    private Float volume;
}

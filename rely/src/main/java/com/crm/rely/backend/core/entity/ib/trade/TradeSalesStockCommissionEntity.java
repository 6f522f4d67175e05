package com.crm.rely.backend.core.entity.ib.trade;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 销售股票佣金查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TradeSalesStockCommissionEntity extends BaseIbReportListEntity {
}

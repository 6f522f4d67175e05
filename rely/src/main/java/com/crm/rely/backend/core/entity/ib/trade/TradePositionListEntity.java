package com.crm.rely.backend.core.entity.ib.trade;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 持仓查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TradePositionListEntity extends BaseIbReportListEntity {
}

package com.crm.rely.backend.core.entity.ib.trade;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 标准返点报表查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TradeStandardRebateListEntity extends BaseIbReportListEntity {
}

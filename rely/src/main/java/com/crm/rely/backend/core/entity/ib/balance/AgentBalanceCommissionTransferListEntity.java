/*
 * Report query for commission transfers, inheriting BaseIbReportListEntity's fields and adding the
 * withdrawing agent id as a separate filter.
 */
package com.crm.rely.backend.core.entity.ib.balance;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 代理佣金互转列表查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AgentBalanceCommissionTransferListEntity extends BaseIbReportListEntity {
    private Long withdrawAgentId;
}

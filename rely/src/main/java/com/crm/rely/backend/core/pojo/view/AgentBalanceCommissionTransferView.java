/*
 * A plain Lombok holder for one commission transfer between two agents. The withdraw and deposit
 * sides each carry an agentId, ibNo, BigDecimal amount, currency and salesId, alongside a serial,
 * two Integer activity markers and a status.
 */
package com.crm.rely.backend.core.pojo.view;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 代理佣金转账列表
 */
@Data
public class AgentBalanceCommissionTransferView {
    private Long id;
    private String serial;
    private Long withdrawAgentId;
    private String withdrawIbNo;
    private BigDecimal withdrawAmount;
    private String withdrawCurrency;
    private Long withdrawSalesId;
    private Long depositAgentId;
    private String depositIbNo;
    private BigDecimal depositAmount;
    private String depositCurrency;
    private Long depositSalesId;
    private Integer activityGive;
    private Integer activityTwoPercentGive;
    private Integer status;
}

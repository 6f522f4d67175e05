/*
 * Row of agent_balance_commission_transfer under one serial, with a withdraw side and a deposit
 * side, each holding agent, BigDecimal amount, currency and sales id, so the two amounts can
 * differ with currency; two activity markers and a status follow, and with no addTime the insert
 * hook sets nothing.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理佣金余额互转
 */
@Data
@Entity
@Table(name = "agent_balance_commission_transfer")
public class AgentBalanceCommissionTransferTable extends BaseTable {
    private String serial;
    private Long withdrawAgentId;
    private BigDecimal withdrawAmount;
    private String withdrawCurrency;
    private Long withdrawSalesId;
    private Long depositAgentId;
    private BigDecimal depositAmount;
    private String depositCurrency;
    private Long depositSalesId;
    private Integer activityGive;
    private Integer activityTwoPercentGive;
    private Integer status;
}

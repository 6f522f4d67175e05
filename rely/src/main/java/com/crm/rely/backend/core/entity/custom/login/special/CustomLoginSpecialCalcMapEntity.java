/*
 * Five Integer switches for one trading account, one each for agent rebate, agent commission,
 * sales salary, sales KPI and sales commission calculation.
 */
package com.crm.rely.backend.core.entity.custom.login.special;

import lombok.Data;

/**
 * 交易账户特殊计算开关: 0 表示该项计算排除此账户
 */
@Data
public class CustomLoginSpecialCalcMapEntity {
    private Integer agentRebateValid;
    private Integer agentCommissionValid;
    private Integer salesSalaryValid;
    private Integer salesKpiValid;
    private Integer salesCommissionValid;
}

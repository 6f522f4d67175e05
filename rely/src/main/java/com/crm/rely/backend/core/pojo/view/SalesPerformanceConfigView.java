/*
 * Sales performance setting row: pure and total deposit figures for the person and the team, plus
 * Integer counts of fresh agents and fresh customers.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 销售业绩设置
 */
@Data
public class SalesPerformanceConfigView {
    private Long id;
    private Long salesId;
    private String salesNo;
    private Integer salesType;
    private String salesName;
    private String stamp;
    private Float pureDeposit;
    private Float totalDeposit;
    private Float teamPureDeposit;
    private Float teamTotalDeposit;
    private Integer freshAgentAmount;
    private Integer freshCustomAmount;
}

/*
 * Carries a new monthly base salary row: sales id, year-month ym, basic and net salary, and the
 * salary currency.
 */
package com.crm.rely.backend.core.entity.sales;

import lombok.Data;

/**
 * DPS 底薪 新增
 */
@Data
public class SalesDpsBasicSalaryAddEntity {
    private Long salesId;
    private String ym;
    private Float basicSalary;
    private Float netSalary;
    private String salaryCurrency;
}

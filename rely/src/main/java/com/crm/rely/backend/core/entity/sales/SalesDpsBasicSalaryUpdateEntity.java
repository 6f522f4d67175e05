/*
 * Carries an edit of one base salary row by id, with the same fields as the add request plus
 * salesNo.
 */
package com.crm.rely.backend.core.entity.sales;

import lombok.Data;

/**
 * DPS 底薪 修改
 */
@Data
public class SalesDpsBasicSalaryUpdateEntity {
    private Long id;
    private Long salesId;
    private String salesNo;
    private String ym;
    private Float basicSalary;
    private Float netSalary;
    private String salaryCurrency;
}

/*
 * JPA entity for sales_dps_basic_salary: for a salesId and ym, a basicSalary and netSalary in
 * salaryCurrency, with salesNo and creation time.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * DPS 销售底薪 (按月)
 */
@Data
@Entity
@Table(name = "sales_dps_basic_salary")
public class SalesDpsBasicSalaryTable extends BaseTable {
    private Long salesId;
    private String salesNo;
    private String ym;
    private Float basicSalary;
    private Float netSalary;
    private String salaryCurrency;
    private Date addTime;

    /**
     * 新实例
     */
    public static SalesDpsBasicSalaryTable getInstance() {
        // Every field, the salary Floats included, starts null, unlike
        // SalesCommissionRecordTable.getInstance, which zeroes its figures.
        return new SalesDpsBasicSalaryTable();
    }
}

/*
 * Maps one salary payment row: the sales person and ibNo, the amount, the salaryLogin and
 * salaryPlatform recorded with it, and addTime.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售薪资发放记录
 */
@Data
@Entity
@Table(name = "sales_salary_record")
public class SalesSalaryRecordTable extends BaseTable {
    private Long salesId;
    private String ibNo;
    private Float amount;
    private Long salaryLogin;
    private String salaryPlatform;
    private Date addTime;
}
